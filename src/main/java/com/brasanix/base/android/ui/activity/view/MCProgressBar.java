/*
 * show makes the image visible, and hide uses GONE, so a hidden bar also gives up its space in the
 * layout.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A loading image that shows and hides itself.
 */
public class MCProgressBar extends ImageView {

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
