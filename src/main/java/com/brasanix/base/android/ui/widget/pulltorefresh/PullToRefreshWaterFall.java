/*
 * Builds a scrolling grid of picture cells: a vertical content layout inside a ScrollView holds a
 * row of equal-width columns and then the footer, and an optional top view can be put first.
 * onDrawWaterFall turns each topic into a FlowTag and a fixed-height cell, deals the cells round
 * the columns by position, and hands each cell and picture URL to the OnLoadItemListener. The
 * listener must be set before any drawing or clearing, since every cell, click and clear calls it.
 * The flowTags list and the cells in the columns grow and are cleared together, so a tag's
 * position matches its cell.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic pictures in columns of equal cells, with a line at the bottom that loads the next page.
 * The listener fills each cell and loads its picture.
 */
public class PullToRefreshWaterFall extends PullToRefreshBase {

	public interface OnLoadItemListener {
		void onItemClick(int pos, FlowTag tag);

		void loadImage(String url, boolean isLarge);

		void loadLayout(LinearLayout layout, FlowTag tag);

		void recycleImage(String imgUrl);
	}

	private static final int CELL_HEIGHT_DIP = 160;

	private LinearLayout contentLayout;
	private LinearLayout columnsLayout;
	private PullToRefreshFooter footer;
	/**
	 * Holds the column views in left-to-right order; setColumnCount rebuilds this list along with
	 * their parent row.
	 */
	private List<LinearLayout> columns = new ArrayList<LinearLayout>();
	/**
	 * One tag per drawn cell, in drawing order, so a tag's index equals its flow id.
	 */
	private List<FlowTag> flowTags = new ArrayList<FlowTag>();
	private OnLoadItemListener onLoadItemListener;

	public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScrollView scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);
		columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(HORIZONTAL);
		footer = new PullToRefreshFooter(context);
		contentLayout.addView(columnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(contentLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the scroll area take whatever height this layout has left.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Starts with a single column; a later setColumnCount call replaces it.
		setColumnCount(1);
	}

	@Override
	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
		super.setOnBottomRefreshListener(onBottomRefreshListener);
		footer.setOnBottomRefreshListener(onBottomRefreshListener);
	}

	/**
	 * Puts the given view (the ad) above the pictures.
	 */
	public void initView(Context context, View topView) {
		// Index 0 puts the view before the columns and the footer; each call adds another view at
		// the top.
		contentLayout.addView(topView, 0);
	}

	public void setColumnCount(int columnCount) {
		// Drops the old columns together with their cells while flowTags keep their entries, so a
		// column change belongs before the first draw or ahead of a replace draw.
		columnsLayout.removeAllViews();
		columns.clear();
		for (int i = 0; i < columnCount; i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			// Width 0 with weight 1 gives each column an equal share of the row.
			columnsLayout.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			columns.add(column);
		}
	}

	public void setOnLoadItemListener(OnLoadItemListener onLoadItemListener) {
		this.onLoadItemListener = onLoadItemListener;
	}

	/**
	 * Mode 0 replaces the cells, any other mode appends to them. A cell's position counts from the
	 * first topic drawn since the last replace.
	 */
	public void onDrawWaterFall(List<TopicModel> topicList, int mode) {
		if (mode == 0) {
			clearCells();
		}
		// Converts dip to pixels, so on a screen density of 2.0 a cell is 320 pixels high.
		int cellHeight = (int) (CELL_HEIGHT_DIP * getResources().getDisplayMetrics().density);
		for (TopicModel topicModel : topicList) {
			final FlowTag tag = new FlowTag();
			// The id is the number of tags drawn before this one, counted from the last replace or
			// clear.
			tag.setFlowId(flowTags.size());
			tag.setThumbnailUrl(topicModel.getBaseUrl() + topicModel.getPicPath());
			flowTags.add(tag);

			LinearLayout cell = new LinearLayout(getContext());
			cell.setPadding(2, 2, 2, 2);
			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the field at click time, so a listener set later also receives the
					// clicks of older cells.
					onLoadItemListener.onItemClick(tag.getFlowId(), tag);
				}
			});
			// Deals cells round-robin: with 3 columns, ids 0 to 4 land in columns 0, 1, 2, 0, 1. A
			// column count of 0 would divide by zero here.
			columns.get(tag.getFlowId() % columns.size()).addView(cell,
					new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
			// The listener first fills the empty cell, then is asked for the thumbnail, with the
			// large flag off.
			onLoadItemListener.loadLayout(cell, tag);
			onLoadItemListener.loadImage(tag.getThumbnailUrl(), false);
		}
	}

	/**
	 * State 0 offers the next page; any other state hides the bottom line.
	 */
	public void onBottomRefreshComplete(int state) {
		footer.onBottomRefreshComplete(state);
	}

	/**
	 * Shows the given text on the bottom line.
	 */
	public void onBottomRefreshComplete(int state, String text) {
		footer.onBottomRefreshComplete(state, text);
	}

	public void onDestroyView() {
		clearCells();
	}

	private void clearCells() {
		// Hands every drawn URL back to the listener before forgetting the tags; the column views
		// stay and only lose their cells.
		for (FlowTag tag : flowTags) {
			onLoadItemListener.recycleImage(tag.getThumbnailUrl());
		}
		flowTags.clear();
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
	}
}
