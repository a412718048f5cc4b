/*
 * The owning list shows the box from getView and drives the line with onBottomRefreshComplete. A
 * tap in state 0 sets state 1 and shows the loading text before calling the listener. Further taps
 * then do nothing until the owner reports a new state.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * The line at the bottom of a refreshable list. State 0 offers the next page, and a tap on it asks
 * the listener for that page; any other state shows the caller's text, or nothing.
 */
class PullToRefreshFooter {

	private MCResource resource;
	private LinearLayout view;
	private TextView footerText;
	/**
	 * Starts at 3, not 0, so taps cannot load anything, and the line stays hidden, until the owner
	 * reports state 0.
	 */
	private int bottomState = 3;
	private PullToRefreshBase.OnBottomRefreshListener onBottomRefreshListener;

	PullToRefreshFooter(Context context) {
		resource = MCResource.getInstance(context);
		// The text sits in a box so that a hidden line takes no room, even as a list row.
		view = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		// The padding is in raw pixels, not dp.
		footerText.setPadding(0, 20, 0, 20);
		footerText.setVisibility(View.GONE);
		view.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		footerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, a tap in state 0 changes nothing, and the next page stays on
				// offer.
				if (bottomState == 0 && onBottomRefreshListener != null) {
					bottomState = 1;
					footerText.setText(resource.getStringId("mc_forum_loading"));
					onBottomRefreshListener.onRefresh();
				}
			}
		});
	}

	View getView() {
		return view;
	}

	void setOnBottomRefreshListener(PullToRefreshBase.OnBottomRefreshListener onBottomRefreshListener) {
		this.onBottomRefreshListener = onBottomRefreshListener;
	}

	void onBottomRefreshComplete(int state) {
		bottomState = state;
		if (state == 0) {
			footerText.setText(resource.getStringId("mc_forum_load_more"));
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	void onBottomRefreshComplete(int state, String text) {
		// For example, (2, "No more") shows that text and ignores taps. A state of 0 here still
		// lets a tap ask for the next page.
		bottomState = state;
		footerText.setText(text);
		footerText.setVisibility(View.VISIBLE);
	}
}
