/*
 * Shows one user's topics as a paged list with pull-to-refresh, leaving the fetch
 * (getGenericTopicModelList) and the header setup (initSpecialViews) to subclasses. Pulling down
 * or tapping the title runs RefreshTask, which resets to page 1 and replaces the list. Reaching
 * the bottom runs MoreTask, which advances currentPage and appends the next page. Each task
 * fetches in the background, then updates topicModelList, the adapter and the list footer on the
 * UI thread. currentPage, topicModelList and refreshimgUrls are shared between the two tasks, and
 * thumbnails are addressed as 100x100 URLs for loading and recycling.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 我参与的话题和我发表的话题
 * 
 */
public abstract class UserGenericTopicFragment extends BaseListViewFragment
		implements MCConstant {

	protected PostsService postsService;
	protected FavoriteService favoriteService;

	public RelativeLayout tobBarBox;
	protected long userId;
	protected int currentPage = 1;
	/**
	 * The list currently shown. Both tasks replace it with a new list rather than changing it in
	 * place, and always after the adapter has been given that same list.
	 */
	protected List<TopicModel> topicModelList = new ArrayList<TopicModel>();
	protected TopicListAdapter topicListAdapter;
	protected LayoutInflater inflater;

	/**
	 * Passed to every fetch as the page size, so each request asks for up to 50 topics.
	 */
	protected int pageSize = 50;

	protected TopicListAdapter.PostsClickListener postsClickListener;
	protected String nickName;
	protected int adPosition;
	protected int bottomPosition;

	protected Button backBtn;
	protected TextView titleText;

	private MoreTask moreTask;
	private RefreshTask refreshTask;
	private PullToRefreshListView mPullToRefreshListView;
	private List<String> refreshimgUrls;
	private String TAG = "UserGenericTopicFragment";

	/**
	 * Builds the image URLs of the topics shown now whose picture the given topics no longer
	 * hold; the result is stored as refreshimgUrls and recycled at the start of the next refresh.
	 */
	private List<String> getRefreshImgUrl(List<TopicModel> lposts) {
		List<String> imgurl = new ArrayList<String>();
		for (int i = 0; i < topicModelList.size(); i++) {
			TopicModel ltopic = topicModelList.get(i);
			if (isExit(ltopic, lposts)) {
				continue;
			}
			imgurl.add(AsyncTaskLoaderImage.formatUrl(ltopic.getBaseUrl() + ltopic.getPicPath(), "100x100"));
		}
		return imgurl;
	}

	/**
	 * Returns true only if some topic in lposts has the same non-empty picture path as ltopic. A
	 * topic with an empty path therefore never matches, and its URL is kept in the result of
	 * getRefreshImgUrl.
	 */
	private boolean isExit(TopicModel ltopic, List<TopicModel> lposts) {
		int len = lposts.size();
		for (int i = 0; i < len; i++) {
			TopicModel topic = lposts.get(i);
			if (!StringUtil.isEmpty(ltopic.getPicPath())
					&& !StringUtil.isEmpty(topic.getPicPath())) {
				if (ltopic.getPicPath().equals(topic.getPicPath())) {
					return true;
				}
			} else {
				continue;
			}
		}
		return false;
	}
	
	public int getAdPosition() {
		return adPosition;
	}
	
	/**
	 * 加载帖子图片
	 */
	protected List<String> getAllImageURL() {
		return getImageURL(0, topicModelList.size());
	}

	protected abstract List<TopicModel> getGenericTopicModelList(
			int currentPage, int pageSize);

	/**
	 * 加载帖子图片
	 * 
	 * @param start
	 * @param end
	 */
	@Override
	protected List<String> getImageURL(int start, int end) {
		List<String> imageUrlList = new ArrayList<String>();

		for (int i = start; i < end; i++) {
			TopicModel topicModel = topicModelList.get(i);
			if (!StringUtil.isEmpty(topicModel.getPicPath())) {
				String thumbnailUrl = AsyncTaskLoaderImage.formatUrl(
						topicModel.getBaseUrl() + topicModel.getPicPath(),
						"100x100");
				imageUrlList.add(thumbnailUrl);
			}
		}
		return imageUrlList;
	}

	public TopicListAdapter.PostsClickListener getPostsClickListener() {
		return postsClickListener;
	}

	/**
	 * Looks up the string resource named by config and parses it as an integer, so a non-numeric
	 * value throws NumberFormatException.
	 */
	public int getadPostion(String config) {
		String value = activity.getResources().getString(
				mcResource.getStringId(config));
		return new Integer(value);
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(activity);
		postsService = new PostsServiceImpl(activity);
		favoriteService = new FavoriteServiceImpl(activity);
		// The adapter is created over the initial empty topicModelList with the adPosition and
		// bottomPosition values as they stand at this point. A subclass may replace it in
		// initSpecialViews.
		topicListAdapter = new TopicListAdapter(activity, topicModelList, "",
				mHandler, inflater, asyncTaskLoaderImage, adPosition,
				postsClickListener, bottomPosition, currentPage);
		refreshimgUrls = new ArrayList<String>();
	}

	protected abstract void initSpecialViews();

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstancesState) {
		view = inflater.inflate(mcResource
				.getLayoutId("mc_forum_user_generic_topic_fragment"), null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(mcResource.getViewId("mc_forum_lv"));
		backBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_back_btn"));
		titleText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_topic_list_title_btn"));
		tobBarBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_top_bar_box"));
		// Runs before setAdapter so that any adapter a subclass builds here is the one the list
		// uses.
		initSpecialViews();
		mPullToRefreshListView.setAdapter(topicListAdapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onRefreshs();
					}
				});

		mPullToRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						onLoadMore();
					}
				});
		// The scroll listener comes from the superclass; these five listeners need initViews to
		// have run first, since the views are only found there.
		mPullToRefreshListView.setScrollListener(listOnScrollListener);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefreshs();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mPullToRefreshListView is only assigned in initViews, reached through the super call, so
		// this must come after it.
		mPullToRefreshListView.onRefresh(true);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled so their results are not applied to this fragment after
		// destruction. Ads tagged with TAG are then recycled.
		if (refreshTask != null
				&& refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
		}

		if (moreTask != null
				&& moreTask.getStatus() != AsyncTask.Status.FINISHED) {
			moreTask.cancel(true);
		}
		AdManager.getInstance().recyclAdByTag(TAG);
	}

	public void onLoadMore() {
		// Only one load-more request runs at a time; a still-running one is cancelled before the
		// next starts, and the page it advanced, never shown, is stepped back.
		if (moreTask != null
				&& moreTask.getStatus() != AsyncTask.Status.FINISHED) {
			moreTask.cancel(true);
			currentPage--;
		}
		moreTask = new MoreTask();
		moreTask.execute(pageSize);
	}

	/**
	 * A running refresh is cancelled before a new one starts, so only the latest refresh result
	 * reaches onPostExecute.
	 */
	public void onRefreshs() {
		if (refreshTask != null
				&& refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
		}
		refreshTask = new RefreshTask();
		refreshTask.execute(pageSize);
	}

	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPostsClickListener(TopicListAdapter.PostsClickListener postsClickListener) {
		this.postsClickListener = postsClickListener;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private class MoreTask extends AsyncTask<Integer, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(Integer... params) {
			// currentPage was already advanced in onPreExecute, so right after a refresh (page 1)
			// this requests page 2.
			return getGenericTopicModelList(currentPage, params[0]);
		}

		@Override
		protected void onPostExecute(List<TopicModel> topicModels) {
			super.onPostExecute(topicModels);
			
			if(topicModels!=null){
				if (topicModels.isEmpty()) {
					mPullToRefreshListView.onBottomRefreshComplete(3);
				} else {
					// The service reports a failure as a first element carrying an error code. The
					// page step is then undone and the converted message is shown.
					if (!StringUtil.isEmpty(topicModels.get(0).getErrorCode())) {
						currentPage--;
						Toast.makeText(activity,
								MCForumErrorUtil.convertErrorCode(activity,topicModels.get(0).getErrorCode()),
								Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onBottomRefreshComplete(0);
					} else {
						// The result is a new list holding the current topics followed by the new
						// page. The adapter receives it, and only then is it stored in
						// topicModelList.
						List<TopicModel> totalTopicList = new ArrayList<TopicModel>();
						totalTopicList.addAll(topicModelList);
						totalTopicList.addAll(topicModels);
						AdManager.getInstance().recyclAdByTag(TAG);
						topicListAdapter.setTopicList(totalTopicList);
						topicListAdapter.notifyDataSetInvalidated();
						topicListAdapter.notifyDataSetChanged();
						// The first element's hasNext flag decides the footer state: 1 keeps more
						// loading possible, any other value ends it.
						if (topicModels.get(0).getHasNext() == 1) {
							mPullToRefreshListView.onBottomRefreshComplete(0);
						} else {
							mPullToRefreshListView.onBottomRefreshComplete(3);
						}
						topicModelList = totalTopicList;
					}
				}
			}else{
				// A null result also rolls back the page advanced in onPreExecute, and offers it
				// again.
				currentPage--;
				mPullToRefreshListView.onBottomRefreshComplete(0);
			}
			
		}

		@Override
		protected void onPreExecute() {
			// The page is advanced on the UI thread before doInBackground reads it; each failure
			// branch in onPostExecute steps it back.
			currentPage++;
		}

	}

	private class RefreshTask extends AsyncTask<Integer, Void, List<TopicModel>> {
		@Override
		protected List<TopicModel> doInBackground(Integer... params) {
			return getGenericTopicModelList(currentPage, params[0]);
		}

		@Override
		protected void onPostExecute(List<TopicModel> topicModels) {
			super.onPostExecute(topicModels);

			// The header refresh ends whatever the result, and only the footer state differs by
			// outcome.
			mPullToRefreshListView.onRefreshComplete();
			if (topicModels != null) {
				// An empty result clears the list and shows the no-data message in the footer.
				if (topicModels.isEmpty()) {
					topicModelList = topicModels;
					topicListAdapter.setTopicList(topicModels);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					mPullToRefreshListView
							.onBottomRefreshComplete(
									3,
									getString(
											mcResource
													.getStringId("mc_forum_warn_no_such_data")));
				}else {
					if (!StringUtil.isEmpty(topicModels.get(0).getErrorCode())) {
						Toast.makeText(
								activity,
								MCForumErrorUtil.convertErrorCode(activity,
										topicModels.get(0).getErrorCode()),
								Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onBottomRefreshComplete(0);
					} else {
						// The thumbnails of shown topics whose picture the new page lacks are
						// noted here; onPreExecute of the next refresh recycles them.
						refreshimgUrls = getRefreshImgUrl(topicModels);
						AdManager.getInstance().recyclAdByTag(TAG);
						mPullToRefreshListView.onRefreshComplete();
						topicListAdapter.setTopicList(topicModels);
						topicListAdapter.notifyDataSetInvalidated();
						topicListAdapter.notifyDataSetChanged();
						if (topicModels.get(0).getHasNext() == 1) {
							mPullToRefreshListView.onBottomRefreshComplete(0);
						} else {
							mPullToRefreshListView.onBottomRefreshComplete(3);
						}
						topicModelList = topicModels;
					}
				}
			} else {
				mPullToRefreshListView
						.onBottomRefreshComplete(
								3,
								getString(mcResource
										.getStringId("mc_forum_warn_no_such_data")));
			}
		}

		@Override
		protected void onPreExecute() {
			// A refresh always restarts at page 1, so any later load-more continues from page 2.
			currentPage = 1;
			if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
					&& refreshimgUrls.size() > 0) {
				asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
			}
		}
	}

}
