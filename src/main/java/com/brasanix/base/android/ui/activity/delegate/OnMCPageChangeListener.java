/*
 * Base ViewPager listener that, on page selection, switches the touch mode of the sliding menu
 * reached through the SlidingMenuControler singleton. The scroll callbacks are empty, so
 * subclasses override only the ones they need.
 */
package com.brasanix.base.android.ui.activity.delegate;

import android.support.v4.view.ViewPager;

import com.brasanix.base.android.ui.activity.helper.SlidingMenuControler;
import com.brasanix.base.android.ui.widget.slader.SlidingMenu;

public abstract class OnMCPageChangeListener implements
        ViewPager.OnPageChangeListener {

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
        // Either the controller's listener or its menu may be absent. In that case selecting a
        // page changes nothing.
        if (SlidingMenuControler.getInstance().getListener() != null) {
            SlidingMenu slidingMenu = SlidingMenuControler.getInstance()
                    .getListener().getSlidingMenu();

            if (slidingMenu != null) {
                // The first page sets full-screen touch mode on the menu; every other page sets margin mode.
                if (position == 0) {
                    slidingMenu
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else {
                    slidingMenu
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                }
            }
        }

    }

}
