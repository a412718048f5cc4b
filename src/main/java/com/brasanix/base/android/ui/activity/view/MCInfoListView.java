/*
 * Adds nothing to LinearLayout. Its orientation and its entries come from the layout XML and from
 * the code that fills it.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical box of a post's content entries.
 */
public class MCInfoListView extends LinearLayout {

	public MCInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
