/*
 * The constructor adds a hidden loading row as a non-selectable header and the footer's box as a
 * non-selectable footer. It then installs its own scroll listener, which passes events on and
 * reports direction. The refreshing flag is set by onRefreshWithOutListener and cleared only by
 * onRefreshComplete, and it keeps a second pull from starting another refresh.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * A list whose first row shows while a refresh runs and whose last row is the "more" line.
 * Pulling the top of the list down and letting go asks the refresh listener for a refresh.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener extends PullToRefreshBase.OnRefreshListener {
	}

	public interface OnBottomRefreshListener extends PullToRefreshBase.OnBottomRefreshListener {
	}

	public interface OnScrollListener extends AbsListView.OnScrollListener {
		/**
		 * scrollDown is true when the first visible row moved down the list; rows is how many rows
		 * it moved.
		 */
		void onScrollDirection(boolean scrollDown, int rows);
	}

	/**
	 * The distance is in dp and converted per touch: at density 2.0, a pull must exceed 120 px.
	 */
	private static final int PULL_DISTANCE_DIP = 60;

	private TextView headerText;
	private PullToRefreshFooter footer;
	private OnRefreshListener onRefreshListener;
	private OnScrollListener scrollListener;
	private boolean refreshing = false;
	/**
	 * -1 means no pull is tracked: either the touch began away from the top or no touch is in
	 * progress.
	 */
	private float downY = -1;
	/**
	 * Updated on every scroll, even with no listener, so the direction is right as soon as one is
	 * set.
	 */
	private int lastFirstVisibleItem = 0;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text sits in a box so that a hidden header takes no room as a list row.
		LinearLayout headerBox = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, 20, 0, 20);
		headerText.setText(MCResource.getInstance(context).getStringId("mc_forum_loading"));
		headerText.setVisibility(GONE);
		headerBox.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header is adapter position 0, so getFirstVisiblePosition() == 0 means the header row
		// is on screen.
		addHeaderView(headerBox, null, false);

		footer = new PullToRefreshFooter(context);
		addFooterView(footer.getView(), null, false);

		// Callers must use setScrollListener. A later setOnScrollListener call would replace this
		// relay and stop the direction reports.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					if (firstVisibleItem != lastFirstVisibleItem) {
						// For example, the first row moving from 3 to 7 reports (true, 4), and
						// moving from 7 to 5 reports (false, 2).
						scrollListener.onScrollDirection(firstVisibleItem > lastFirstVisibleItem,
								Math.abs(firstVisibleItem - lastFirstVisibleItem));
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
		footer.setOnBottomRefreshListener(onBottomRefreshListener);
	}

	public void setScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Shows the refresh row and asks the listener to refresh.
	 */
	public void onRefresh() {
		onRefreshWithOutListener();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * As onRefresh, first moving the list to its top when toTop is true.
	 */
	public void onRefresh(boolean toTop) {
		if (toTop) {
			// Position 0 is the header, so the list jumps to its very top, where the loading row
			// is.
			setSelection(0);
		}
		onRefresh();
	}

	/**
	 * Shows the refresh row only, for a refresh the caller runs itself.
	 */
	public void onRefreshWithOutListener() {
		refreshing = true;
		headerText.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setVisibility(GONE);
	}

	/**
	 * State 0 offers the next page; any other state hides the "more" line.
	 */
	public void onBottomRefreshComplete(int state) {
		footer.onBottomRefreshComplete(state);
	}

	/**
	 * Shows the given text on the "more" line.
	 */
	public void onBottomRefreshComplete(int state, String text) {
		footer.onBottomRefreshComplete(state, text);
	}

	/**
	 * Watches every touch, including those the rows take, for a pull down from the top.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pulled = ev.getY() - downY;
				// At density 1.5 the threshold is 90 px: a touch down at 40 and up at 140 (a pull
				// of 100) refreshes, and one up at 120 does not.
				if (downY >= 0 && !refreshing
						&& pulled > PULL_DISTANCE_DIP * getResources().getDisplayMetrics().density) {
					onRefresh();
				}
				downY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				break;
		}
		// Every event still reaches the list, so scrolling and row taps work as usual. A pull is
		// only watched, never consumed.
		return super.dispatchTouchEvent(ev);
	}
}
