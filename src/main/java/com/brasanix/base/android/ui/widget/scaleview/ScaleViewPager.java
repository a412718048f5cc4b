/*
 * A ViewPager with only the inflation constructor, adding no behaviour of its own.
 */
package com.brasanix.base.android.ui.widget.scaleview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the full-screen images.
 */
public class ScaleViewPager extends ViewPager {

	public ScaleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
