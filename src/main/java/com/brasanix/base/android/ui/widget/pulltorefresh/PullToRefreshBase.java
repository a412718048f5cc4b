/*
 * The constructor puts a hidden, centred loading line at the top of a vertical layout. onRefresh
 * and onRefreshWithOutListener show the line, and only onRefreshComplete hides it, so each refresh
 * needs a matching complete call. This class stores both listeners but only ever calls the top
 * one.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Base of the refreshable lists: a vertical layout whose top line shows while a refresh runs.
 * Subclasses add their content below it.
 */
public class PullToRefreshBase extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	protected MCResource resource;
	protected OnRefreshListener onRefreshListener;
	protected OnBottomRefreshListener onBottomRefreshListener;
	private TextView headerText;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical orientation makes anything a subclass adds appear below the line.
		setOrientation(VERTICAL);
		resource = MCResource.getInstance(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(resource.getStringId("mc_forum_loading"));
		headerText.setVisibility(GONE);
		addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
		this.onBottomRefreshListener = onBottomRefreshListener;
	}

	/**
	 * Shows the refresh line and asks the listener to refresh.
	 */
	public void onRefresh() {
		// The line shows before the listener runs, so a listener that completes at once hides it
		// again within the same call.
		onRefreshWithOutListener();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Shows the refresh line only, for a refresh the caller runs itself.
	 */
	public void onRefreshWithOutListener() {
		headerText.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		headerText.setVisibility(GONE);
	}
}
