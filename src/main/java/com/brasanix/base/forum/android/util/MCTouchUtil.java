/*
 * Widens a view's touch area by installing a TouchDelegate on its parent.
 */
package com.brasanix.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class MCTouchUtil {

	/**
	 * Lets touches up to extraPx around the view, inside its parent, reach it.
	 */
	public static void createTouchDelegate(final View view, final int extraPx) {
		final View parent = (View) view.getParent();
		// Posted so the hit rect is read after layout; a parent holds one delegate, so a call for
		// a sibling replaces the earlier one.
		parent.post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				// Negative insets grow the rect: 10,10,50,50 with 20 becomes -10,-10,70,70.
				bounds.inset(-extraPx, -extraPx);
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
