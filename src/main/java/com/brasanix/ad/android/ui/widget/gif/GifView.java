/*
 * Adds nothing to AdImageView except a distinct type for GIF ad pictures.
 */
package com.brasanix.ad.android.ui.widget.gif;

import android.content.Context;

import com.brasanix.ad.android.ui.widget.AdImageView;

/**
 * A GIF ad picture; shown as a still picture (its first frame) by the plain image loader.
 */
public class GifView extends AdImageView {

	public GifView(Context context) {
		super(context);
	}

}
