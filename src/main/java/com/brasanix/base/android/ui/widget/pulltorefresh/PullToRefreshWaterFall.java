package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
	private TextView footerText;
	private List<LinearLayout> columns = new ArrayList<LinearLayout>();
	private List<FlowTag> flowTags = new ArrayList<FlowTag>();
	private OnLoadItemListener onLoadItemListener;
	private int bottomState = 3;

	public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScrollView scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);
		columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(HORIZONTAL);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setVisibility(GONE);
		contentLayout.addView(columnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(contentLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setColumnCount(1);

		footerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomState == 0 && onBottomRefreshListener != null) {
					bottomState = 1;
					footerText.setText(resource.getStringId("mc_forum_loading"));
					onBottomRefreshListener.onRefresh();
				}
			}
		});
	}

	/**
	 * Puts the given view (the ad) above the pictures.
	 */
	public void initView(Context context, View topView) {
		contentLayout.addView(topView, 0);
	}

	public void setColumnCount(int columnCount) {
		columnsLayout.removeAllViews();
		columns.clear();
		for (int i = 0; i < columnCount; i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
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
		int cellHeight = (int) (CELL_HEIGHT_DIP * getResources().getDisplayMetrics().density);
		for (TopicModel topicModel : topicList) {
			final FlowTag tag = new FlowTag();
			tag.setFlowId(flowTags.size());
			tag.setThumbnailUrl(topicModel.getBaseUrl() + topicModel.getPicPath());
			flowTags.add(tag);

			LinearLayout cell = new LinearLayout(getContext());
			cell.setPadding(2, 2, 2, 2);
			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLoadItemListener.onItemClick(tag.getFlowId(), tag);
				}
			});
			columns.get(tag.getFlowId() % columns.size()).addView(cell,
					new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
			onLoadItemListener.loadLayout(cell, tag);
			onLoadItemListener.loadImage(tag.getThumbnailUrl(), false);
		}
	}

	/**
	 * State 0 offers the next page; any other state hides the bottom line.
	 */
	public void onBottomRefreshComplete(int state) {
		bottomState = state;
		if (state == 0) {
			footerText.setText(resource.getStringId("mc_forum_load_more"));
			footerText.setVisibility(VISIBLE);
		} else {
			footerText.setVisibility(GONE);
		}
	}

	/**
	 * Shows the given text on the bottom line.
	 */
	public void onBottomRefreshComplete(int state, String text) {
		bottomState = state;
		footerText.setText(text);
		footerText.setVisibility(VISIBLE);
	}

	public void onDestroyView() {
		clearCells();
	}

	private void clearCells() {
		for (FlowTag tag : flowTags) {
			onLoadItemListener.recycleImage(tag.getThumbnailUrl());
		}
		flowTags.clear();
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
	}
}
