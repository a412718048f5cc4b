/*
 * Shows the login user's feed in a pull-to-refresh list, pageSize items per page. A pull starts a
 * FeedsTask for page 1, cancelling an unfinished refresh, and the bottom line starts one for
 * currentPage + 1. Each task loads off the UI thread, then on the UI thread replaces or extends
 * feeds, updates the adapter and sets the bottom line. onResume shows either the login box or the
 * list, and reloads when the login user differs from userId. onDestroy cancels both tasks.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.adapter.UserFeedsAdapter;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserFeedModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.FeedsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.FeedsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's feed, the latest first; pulling refreshes and the bottom line loads the
 * next page. Logged out, the page says so and offers to log in.
 */
public class UserFeedsFragment extends BaseFragment {

	private PullToRefreshListView pullToRefreshListView;
	private View loginBox;
	private UserFeedsAdapter adapter;
	private FeedsService feedsService;
	private UserService userService;
	private List<UserTopicFeedModel> feeds;
	/**
	 * Whose feed is loaded. It is 0 until onResume first sees a login, and that difference is what
	 * triggers the first load.
	 */
	private long userId;
	/**
	 * The last page that loaded successfully. Pages start at 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private FeedsTask refreshTask;
	private FeedsTask moreTask;

	@Override
	protected void initData() {
		feedsService = new FeedsServiceImpl(activity);
		userService = new UserServiceImpl(activity);
		feeds = new ArrayList<UserTopicFeedModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_feeds_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		loginBox = view.findViewById(mcResource.getViewId("mc_forum_feeds_login_box"));
		adapter = new UserFeedsAdapter(activity, inflater, mHandler, asyncTaskLoaderImage, null,
				pullToRefreshListView, feeds);
		pullToRefreshListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		view.findViewById(mcResource.getViewId("mc_forum_feeds_login_btn")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoginInterceptor.doInterceptor(activity, null);
					}
				});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// An unfinished refresh is cancelled so its late result cannot replace the newer
				// page 1.
				if (refreshTask != null && refreshTask.getStatus() != Status.FINISHED) {
					refreshTask.cancel(true);
				}
				refreshTask = new FeedsTask();
				refreshTask.execute(1);
			}
		});
		pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
				moreTask = new FeedsTask();
				// Asks for one past the last page that loaded: after pages 1 and 2 it asks for 3.
				moreTask.execute(currentPage + 1);
			}
		});
	}

	/**
	 * Coming back logged in as someone new, the feed is loaded for that user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		boolean login = userService.isLogin();
		// Exactly one of the login box and the list is visible.
		loginBox.setVisibility(login ? View.GONE : View.VISIBLE);
		pullToRefreshListView.setVisibility(login ? View.VISIBLE : View.GONE);
		// Returning as the same user keeps the feed as it was. Logging out does not reset userId,
		// so logging back in as that same user also skips the reload.
		if (login && userId != userService.getLoginUserId()) {
			userId = userService.getLoginUserId();
			pullToRefreshListView.onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		if (moreTask != null) {
			moreTask.cancel(true);
		}
	}

	/**
	 * Page 1 replaces the list, a later page is appended; currentPage moves only on success.
	 */
	class FeedsTask extends AsyncTask<Integer, Void, UserFeedModel> {

		private int page;

		@Override
		protected UserFeedModel doInBackground(Integer... params) {
			// The page is kept on the task so onPostExecute knows whether to replace the list or
			// append to it.
			page = params[0];
			return feedsService.getUserFeed(userId, page, pageSize);
		}

		@Override
		protected void onPostExecute(UserFeedModel result) {
			pullToRefreshListView.onRefreshComplete();
			if (!StringUtil.isEmpty(result.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()));
				// A failed first page and a failed later page close the bottom line with different
				// codes, 3 and 0. currentPage is unchanged, so the next bottom pull asks for the
				// same page again.
				pullToRefreshListView.onBottomRefreshComplete(page == 1 ? 3 : 0);
				return;
			}
			if (page == 1) {
				// A new list rather than clear(); setFeedsList below switches the adapter to it.
				feeds = new ArrayList<UserTopicFeedModel>();
			}
			feeds.addAll(result.getUserTopicList());
			// For example, with currentPage at 2, a successful load of page 3 sets it to 3, and a
			// refresh sets it back to 1.
			currentPage = page;
			adapter.setUserInfoModel(result.getUserInfo());
			adapter.setFeedsList(feeds);
			adapter.notifyDataSetChanged();
			// An empty feed after a refresh shows the no-data text instead of a paging state.
			if (feeds.isEmpty()) {
				pullToRefreshListView.onBottomRefreshComplete(3, mcResource.getString("mc_forum_warn_no_such_data"));
			} else {
				// hasNext equal to 1 selects code 0, and any other value selects 3, the same codes
				// the error path uses for later and first pages.
				pullToRefreshListView.onBottomRefreshComplete(result.getHasNext() == 1 ? 0 : 3);
			}
		}
	}
}
