/*
 * Feeds every touch to a ScaleGestureDetector whose pinch callback multiplies a running scale,
 * clamps it to the range 1 to 4 and applies it to both axes; resetView puts the image back to
 * scale 1.
 */
package com.brasanix.base.android.ui.widget.scaleview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom, from its own size up to four times it.
 */
public class ScaleView extends ImageView {

	private float scale = 1f;
	private ScaleGestureDetector detector;

	public ScaleView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector gesture) {
				// The factor is relative to the previous event, so it compounds: 1.5 then 2 gives
				// 3, and a further 2 stops at 4.
				scale = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void resetView() {
		scale = 1f;
		setScaleX(1f);
		setScaleY(1f);
	}
}
