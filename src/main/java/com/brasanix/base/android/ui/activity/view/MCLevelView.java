/*
 * All the work happens in the constructor, which adds level copies of one drawable to levelBox. A
 * level of zero or less adds nothing. The box is not cleared first.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Fills a box with one mark per user level.
 */
public class MCLevelView {

	public MCLevelView(Context context, int level, LinearLayout levelBox, int mode) {
		// 12dp in pixels: at density 2.0, each mark is 24 by 24 px.
		int size = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < level; i++) {
			ImageView mark = new ImageView(context);
			mark.setImageResource(MCResource.getInstance(context).getDrawableId("mc_forum_level_mark"));
			levelBox.addView(mark, new LinearLayout.LayoutParams(size, size));
		}
	}
}
