/*
 * Stacks the menu view under a SladingLayer that wraps the content view, and decides per touch
 * whether events take the normal frame dispatch or go straight to the content.
 */
package com.brasanix.base.android.ui.widget.slader;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side menu under a sliding content layer (SladingLayer). With touch mode 1 a drag opens the
 * menu; with 0 the content gets every touch while the menu is closed.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private SladingLayer aboveLayer;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;

	public SlidingMenu(Context context, View menu, View content) {
		super(context);
		addView(menu);
		aboveLayer = new SladingLayer(context);
		aboveLayer.addView(content);
		addView(aboveLayer);
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchModeAbove == TOUCHMODE_MARGIN && !aboveLayer.ismIsOpen()) {
			// Sends the event directly to the content view, bypassing this frame and the layer, so
			// neither can intercept it while ismIsOpen is false.
			return aboveLayer.getChildAt(0).dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
