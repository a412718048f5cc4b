/*
 * Shows the board list in a pull-to-refresh list. Every refresh, including the first one fired
 * from onCreateView, cancels an unfinished task and starts a new BoardListTask. That task fetches
 * the boards off the UI thread, then either fills the adapter or writes a message on the list's
 * bottom line. onDestroy cancels a running task, and a cancelled AsyncTask does not run
 * onPostExecute, so no result reaches the destroyed views.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.adapter.BoardListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * The forum's board categories and their boards, loaded from the server when the list shows and
 * again on every pull.
 */
public class BoardListFragment extends BaseFragment {

	private PullToRefreshListView pullToRefreshListView;
	private BoardListAdapter boardListAdapter;
	private ForumService forumService;
	private BoardListTask boardListTask;

	@Override
	protected void initData() {
		forumService = new ForumServiceImpl();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource.getLayoutId("mc_forum_board_list_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		// The adapter's position comes from a string resource parsed as an integer. A non-numeric
		// value throws NumberFormatException here.
		int adPosition = Integer.parseInt(getResources().getString(
				mcResource.getStringId("mc_forum_board_list_position")));
		boardListAdapter = new BoardListAdapter(activity, inflater, adPosition);
		pullToRefreshListView.setAdapter(boardListAdapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// One load at a time: an unfinished earlier task is cancelled so its late result
				// cannot overwrite a newer one.
				if (boardListTask != null && boardListTask.getStatus() != Status.FINISHED) {
					boardListTask.cancel(true);
				}
				// A fresh task is made on each pull because an AsyncTask can be executed only
				// once.
				boardListTask = new BoardListTask();
				boardListTask.execute();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The first load goes through the same path as a pull, so it also cancels and replaces any
		// earlier task.
		pullToRefreshListView.onRefresh();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (boardListTask != null && boardListTask.getStatus() != Status.FINISHED) {
			boardListTask.cancel(true);
		}
	}

	/**
	 * A failure or an empty forum is told on the list's bottom line.
	 */
	class BoardListTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			return forumService.getBoardList(activity);
		}

		@Override
		protected void onPostExecute(List<BoardModel> boardList) {
			// The top refresh indicator is closed in every outcome, including errors.
			pullToRefreshListView.onRefreshComplete();
			// An empty list reads as no data. The service reports an error as a first element
			// carrying an error code, so that is checked next.
			if (boardList.isEmpty()) {
				pullToRefreshListView.onBottomRefreshComplete(3, mcResource.getString("mc_forum_warn_no_such_data"));
			} else if (!StringUtil.isEmpty(boardList.get(0).getErrorCode())) {
				pullToRefreshListView.onBottomRefreshComplete(3,
						MCForumErrorUtil.convertErrorCode(activity, boardList.get(0).getErrorCode()));
			} else {
				// Only a good list replaces the adapter's data. On failure the boards shown before
				// stay visible.
				boardListAdapter.setBoardList(boardList);
				boardListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onBottomRefreshComplete(3);
			}
		}
	}
}
