/*
 * Loads pages of forum topics on a background task and shows them in a pull-to-refresh list. A
 * pull-down replaces the list, and reaching the bottom appends the next page. Subclasses supply
 * the fetch through getHomeTopicList, which both task classes call from doInBackground. Refresh
 * first checks the visit permission, and both refresh and load-more cancel an unfinished task of
 * their own kind, so only the newest task's onPostExecute updates topicList and the adapter. After
 * a refresh, the picture URLs of topics that dropped out are kept in refreshimgUrls, and their
 * bitmaps are recycled when the next refresh starts.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.HomeTopicListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeTopicFragment extends BaseListViewFragment implements
		MCConstant {

	protected PullToRefreshListView pullToRefreshListView;
	protected HomeTopicListAdapter topicListAdapter;
	protected List<TopicModel> topicList;
	/**
	 * Starts at 1, is reset to 1 on every refresh and is incremented before every load-more; it is
	 * passed to execute along with pageSize.
	 */
	protected int currentPage = 1;
	protected MoreToticeListTask moreTask;
	protected RefreshTopicListTask refreshTask;
	protected boolean isLocal = false;
	/**
	 * Thumbnail URLs computed by the last successful non-empty refresh; RefreshTopicListTask
	 * recycles their bitmaps in onPreExecute before fetching again.
	 */
	protected List<String> refreshimgUrls;


	/**
	 * 获得刷新时需要清除的图片地址集合
	 * 
	 * @param topicModels
	 */
	private List<String> getRefreshImgUrl(List<TopicModel> topicModels) {
		// Collects the thumbnail URL of each topic in the current topicList whose picture path
		// matches no topic in the new list. For example, old paths a, b, c and new paths b, d give
		// URLs for a and c. Old topics with an empty path never match, so they are always
		// included.
		List<String> urls = new ArrayList<String>();
		if (topicList != null && !topicList.isEmpty()) {

			for (int i = 0; i < topicList.size(); i++) {
				TopicModel topic = topicList.get(i);
				if (isExit(topic, topicModels)) {
					continue;
				} else {
					urls.add(AsyncTaskLoaderImage.formatUrl(topic.getBaseUrl()
							+ topic.getPicPath(), "100x100"));
				}
			}
		}
		return urls;
	}

	/**
	 * Matches only on picture path with equals, returning at the first hit; an empty path on
	 * either side never counts as a match.
	 */
	private boolean isExit(TopicModel topicModel, List<TopicModel> topicModels) {
		boolean flag = false;
		int num = topicModels.size();
		for (int i = 0; i < num; i++) {
			TopicModel topicModel2 = topicModels.get(i);
			if (!StringUtil.isEmpty(topicModel.getPicPath())
					&& !StringUtil.isEmpty(topicModel2.getPicPath()))
				if (topicModel.getPicPath().equals(topicModel2.getPicPath())) {
					flag = true;
					break;
				}
		}
		return flag;
	}

	/**
	 * 获得所有图片地址
	 */
	protected List<String> getAllImageURL() {
		// Requires topicList to be non-null, since its size bounds the range.
		return getImageURL(0, topicList.size());
	}

	/**
	 * Called on the AsyncTask background thread. Callers read errorCode, totalNum, hasNext and
	 * lastUpdate from the first element only, so that element must carry them for the whole page.
	 */
	public abstract List<TopicModel> getHomeTopicList();

	@Override
	protected List<String> getImageURL(int min, int max) {
		List<String> urls = new ArrayList<String>();
		// Covers the half-open range from min up to but not including max, so max may equal
		// topicList.size(). Topics without a picture path are skipped, so the result can be
		// shorter than max minus min.
		for (int i = min; i < max; i++) {
			TopicModel topicModel = topicList.get(i);
			if (!StringUtil.isEmpty(topicModel.getPicPath())) {
				urls.add(AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl()
						+ topicModel.getPicPath(), "100x100"));
			}
		}
		return urls;
	}

	@Override
	protected void initData() {
		topicList = new ArrayList<TopicModel>();
		refreshimgUrls = new ArrayList<String>();
		permService = new PermServiceImpl(activity);
	}
	
	@Override
	protected View initViews(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(
				mcResource.getLayoutId("mc_forum_topic_fragment"), container,
				false);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(mcResource.getViewId("mc_forum_lv"));
		// The adapter gets the list created in initData; later results reach it through
		// setTopicList, not by changing this list.
		topicListAdapter = new HomeTopicListAdapter(activity, topicList, null,
				mHandler, inflater, pageSize, asyncTaskLoaderImage);
		pullToRefreshListView.setAdapter(topicListAdapter);
		return view;

	}

	@Override
	protected void initWidgetActions() {
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Any permission value other than 1 stops the refresh spinner and shows a warning
				// instead of loading.
				if (permService.getPermNum("usergroup",
						"visit", -1L) == 1) {
					onRefreshs();
				} else {
					pullToRefreshListView.onRefreshComplete();
					warnMessageByStr(mcResource
							.getString("mc_forum_permission_cannot_visit_forum"));
				}

			}

		});

		pullToRefreshListView
		.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
				onLoadMore();

			}
		});
		pullToRefreshListView.setScrollListener(listOnScrollListener);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Depends on super.onCreateView having set pullToRefreshListView and view, since both are
		// used right after it returns.
		pullToRefreshListView.onRefreshWithOutListener();
			 currentPage = 1;
			isLocal = true;
			 // Cancelling keeps a stale task's onPostExecute from running, because AsyncTask calls
			 // onCancelled instead for a cancelled task.
			 if (refreshTask != null
						&& refreshTask.getStatus() != Status.FINISHED) {
					refreshTask.cancel(true);
				}
			 permService = new PermServiceImpl(activity);
				if (permService.getPermNum("usergroup", "visit", -1L) == 1) {
					
					refreshTask = new RefreshTopicListTask();
					// doInBackground does not read these parameters.
					refreshTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
				} else {
					pullToRefreshListView.onRefreshComplete();
					warnMessageByStr(mcResource
							.getString("mc_forum_permission_cannot_visit_forum"));
				}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both tasks here stops their onPostExecute from updating the list after the
		// fragment is destroyed.
		if (refreshTask != null
				&& refreshTask.getStatus() != Status.FINISHED) {
			refreshTask.cancel(true);
		}
		if (moreTask != null && moreTask.getStatus() != Status.FINISHED) {
			moreTask.cancel(true);
		}
	}
	
	public void onLoadMore(){
		   // The page is advanced before the fetch starts, so the page number is already the next
		   // one while the task runs.
		   currentPage += 1;
			isLocal = false;
			if (moreTask != null && moreTask.getStatus() != Status.FINISHED) {
				moreTask.cancel(true);
			}
			moreTask = new MoreToticeListTask();
			moreTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
	}
	public void onRefreshs(){
		isLocal = false;
		currentPage = 1;
		if (refreshTask != null
				&& refreshTask.getStatus() != Status.FINISHED) {
			refreshTask.cancel(true);
		}
		
		if (permService.getPermNum("usergroup", "visit", -1L) == 1) {
			refreshTask = new RefreshTopicListTask();
			refreshTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
		} else {
			
			pullToRefreshListView.onRefreshComplete();
			warnMessageByStr(mcResource
					.getString("mc_forum_permission_cannot_visit_forum"));
		}
	}

	class RefreshTopicListTask extends AsyncTask<Long, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Frees bitmaps of topics that the previous refresh found gone, before the new list is
			// shown.
			if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
					&& refreshimgUrls.size() > 0) {
				asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
			}
		}

		@Override
		protected List<TopicModel> doInBackground(Long... params) {

			return getHomeTopicList();
		}

		@Override
		protected void onPostExecute(List<TopicModel> topics) {
			super.onPostExecute(topics);
			pullToRefreshListView.onRefreshComplete();
			if (topics != null) {
				// An empty result still replaces the adapter's list and the topicList field, so
				// the screen shows no topics and a later page starts from none.
				if (topics.isEmpty()) {
					topicList = topics;
					topicListAdapter.setTopicList(topics);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					pullToRefreshListView
							.onBottomRefreshComplete(
									3,
									getString(mcResource
											.getStringId("mc_forum_warn_no_such_data")));
				} else if (!StringUtil.isEmpty(topics.get(0).getErrorCode())) {
					// A non-empty error code on the first element marks the whole result as
					// failed; the toast shows the converted message and topicList is left
					// unchanged.
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity, topics
									.get(0).getErrorCode()), Toast.LENGTH_SHORT)
							.show();
					pullToRefreshListView
							.onBottomRefreshComplete(0);
				} else {
					refreshimgUrls = getRefreshImgUrl(topics);
					topicListAdapter.setTopicList(topics);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					// With a known total, the bottom state depends on whether more topics remain.
					// For example, a total of 45 with 20 loaded gives 0, while a total of 20 with
					// 20 loaded gives 3.
					if (topics.get(0).getTotalNum() > 0) {
						if (topics.get(0).getTotalNum() > topics.size()) {
							pullToRefreshListView
									.onBottomRefreshComplete(0);
						} else {
							pullToRefreshListView
									.onBottomRefreshComplete(3);
						}
					}
					else if(topics.get(0).getHasNext() == -1){
						// When no total is given and hasNext is -1, the bottom shows the
						// last-update time text, and then the list's onRefresh is called.
						String text = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_last_update"),
								MCStringBundleUtil.timeToString(activity,topics.get(0).getLastUpdate()), activity);
						pullToRefreshListView
						.onBottomRefreshComplete(3,text);
						pullToRefreshListView.onRefresh();
					}
					else{
						// Without a total, hasNext of 1 gives bottom state 0, and any other value
						// gives 3.
						if(topics.get(0).getHasNext() == 1){
							pullToRefreshListView
							.onBottomRefreshComplete(0);
						}
						else{
							pullToRefreshListView
							.onBottomRefreshComplete(3);
						}
					}
					// Set only after the refresh URLs above are computed, because
					// getRefreshImgUrl compares the previous topicList against the new topics.
					topicList = topics;
					
				}
			} else {
				pullToRefreshListView
						.onBottomRefreshComplete(3,
								getString(mcResource
										.getStringId("mc_forum_warn_no_such_data")));
			}
		}
	}

	class MoreToticeListTask extends
			AsyncTask<Long, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<TopicModel> doInBackground(Long... params) {
			return getHomeTopicList();
		}

		@Override
		protected void onPostExecute(List<TopicModel> topicList) {
			// The parameter hides the field of the same name, so the field is reached as
			// HomeTopicFragment.this.topicList below.
			super.onPostExecute(topicList);
			if (topicList != null) {
				if (topicList.isEmpty()) {
					pullToRefreshListView
							.onBottomRefreshComplete(3,
									getString(mcResource
											.getStringId("mc_forum_warn_no_such_data")));
				} else if (!StringUtil.isEmpty(topicList.get(0).getErrorCode())) {
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity,
									topicList.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					pullToRefreshListView
							.onBottomRefreshComplete(0);
				} else {

					// Builds a new list holding the earlier pages followed by this page, so the
					// adapter's previous list object is not modified.
					List<TopicModel> allTopicList = new ArrayList<TopicModel>();
					allTopicList.addAll(HomeTopicFragment.this.topicList);
					allTopicList.addAll(topicList);
					topicListAdapter.setTopicList(allTopicList);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();

					// For example, with a total of 45 and a page size of 20, the second page makes
					// 40 loaded, which gives 0; a third page of 5 makes 45, which gives 3.
					if (topicList.get(0).getTotalNum() > 0) {
						// the total counts every page loaded so far
						if (topicList.get(0).getTotalNum() > allTopicList.size()) {
							pullToRefreshListView
									.onBottomRefreshComplete(0);
						} else {
							pullToRefreshListView
									.onBottomRefreshComplete(3);
						}
					} else {
						if (topicList.get(0).getHasNext() == 1) {
							pullToRefreshListView
									.onBottomRefreshComplete(0);
						} else {
							pullToRefreshListView
									.onBottomRefreshComplete(3);
						}
					}

					// Assigned only after the adapter and bottom state are updated; on an empty,
					// failed or null result the field keeps its earlier pages.
					HomeTopicFragment.this.topicList = allTopicList;
				}
			} else {
				// A null result leaves the current list in place and only ends the bottom load
				// with the no-data message.
				pullToRefreshListView.onBottomRefreshComplete(
						3,
						getString(mcResource
								.getStringId("mc_forum_warn_no_such_data")));
			}

		}
	}

}
