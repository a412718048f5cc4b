/*
 * A progress spinner that starts GONE, taking no space, until show() is called.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while an ad picture loads; hidden until show().
 */
public class AdProgress extends ProgressBar {

	public AdProgress(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

}
