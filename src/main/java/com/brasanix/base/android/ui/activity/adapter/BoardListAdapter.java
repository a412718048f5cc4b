/*
 * Turns an ordered list of boards into a flat list of rows with two view types: category headers
 * and boards. setBoardList rebuilds the parallel lists rows and rowTypes, which getView and
 * getItemViewType read by the same position. Category rows reuse their views through a holder and
 * carry the ad slot on the first row. Board rows look up their name view on each bind and open the
 * board's topic list when tapped.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.adapter.holder.BoardCategoryAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's boards under their category rows; the first category row carries the ad slot, and a
 * tap on a board opens its topic list.
 */
public class BoardListAdapter extends BaseAdapter {

	private static final int TYPE_CATEGORY = 0;
	private static final int TYPE_BOARD = 1;

	/**
	 * Passed to showAd as the ad's tag.
	 */
	private String TAG = "BoardListFragment";
	private Activity activity;
	private LayoutInflater inflater;
	private MCResource resource;
	/**
	 * Passed to showAd along with the row position.
	 */
	private int adPosition;
	/**
	 * A category row holds the first board of its category; rowTypes tells the rows apart.
	 */
	private List<BoardModel> rows = new ArrayList<BoardModel>();
	/**
	 * Always the same size as rows; entry i gives the type of rows entry i.
	 */
	private List<Integer> rowTypes = new ArrayList<Integer>();

	public BoardListAdapter(Activity activity, LayoutInflater inflater, int adPosition) {
		this.activity = activity;
		this.inflater = inflater;
		this.resource = MCResource.getInstance(activity);
		this.adPosition = adPosition;
	}

	/**
	 * The boards come category by category; a category row goes before each board whose category
	 * differs from the board before it.
	 */
	public void setBoardList(List<BoardModel> boardList) {
		// Both lists are cleared, so each call replaces the rows instead of adding to them.
		rows.clear();
		rowTypes.clear();
		for (int i = 0; i < boardList.size(); i++) {
			BoardModel boardModel = boardList.get(i);
			// Boards with categories A, A, B give five rows: header A, board, board, header B,
			// board. Boards of one category that are not next to each other get two headers, e.g.
			// A, B, A gives three.
			if (i == 0 || boardModel.getBoardCategoryId() != boardList.get(i - 1).getBoardCategoryId()) {
				rows.add(boardModel);
				rowTypes.add(TYPE_CATEGORY);
			}
			rows.add(boardModel);
			rowTypes.add(TYPE_BOARD);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two row types; the list reuses views only within a type, which is why
		// convertView can be cast by type in getView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rowTypes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoardModel boardModel = rows.get(position);
		// Because views are recycled per type, a non-null convertView in this branch always came
		// from the category layout and carries the holder.
		if (getItemViewType(position) == TYPE_CATEGORY) {
			BoardCategoryAdapterHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_board_category_item"), null);
				holder = new BoardCategoryAdapterHolder();
				holder.setBoardCategoryNameText((TextView) convertView.findViewById(resource
						.getViewId("mc_forum_board_category_name_text")));
				holder.setAdViewBox((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
				convertView.setTag(holder);
			} else {
				holder = (BoardCategoryAdapterHolder) convertView.getTag();
			}
			holder.getBoardCategoryNameText().setText(boardModel.getBoardCategoryName());
			// Rows are recycled, so the ad slot is freed on every bind before row 0 shows its ad.
			holder.getAdViewBox().free();
			// Row 0 is always a category row when there are any boards, since setBoardList adds a
			// header before the first board.
			if (position == 0) {
				holder.getAdViewBox().showAd(TAG, adPosition, position);
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_board_item"), null);
			}
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text")))
					.setText(boardModel.getBoardName());
			// The listener is set again on every bind, so a reused row opens the board now shown,
			// not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TopicListFragmentActivity.class);
					intent.putExtra("boardId", boardModel.getBoardId());
					intent.putExtra("boardName", boardModel.getBoardName());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
