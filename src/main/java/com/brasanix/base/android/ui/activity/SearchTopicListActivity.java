/*
 * Lists forum topics that match keyword, searched through SearchServiceImpl with the forum id and
 * first search type from plazaIntentModel, PAGE_SIZE results at a time. Pull-to-refresh searches
 * page 1, and the bottom line searches page + 1. search cancels any running SearchTask first, so
 * only one request is live. On success page becomes the loaded page: page 1 replaces topicList and
 * later pages are added to it, and the adapter renders topicList in place. A tapped topic is
 * handed to the plaza delegate as a SearchModel.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.plaza.android.service.impl.SearchServiceImpl;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's topics matching the plaza's keyword (extras "keyword" and "plazaIntentModel"), page
 * by page; a tap goes to the plaza delegate.
 */
public class SearchTopicListActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;

	private String keyword;
	private IntentPlazaModel plazaIntentModel;
	private PullToRefreshListView listView;
	private TopicListAdapter topicListAdapter;
	private List<TopicModel> topicList = new ArrayList<TopicModel>();
	private int page = 1;
	private SearchTask searchTask;

	@Override
	protected void initData() {
		keyword = intent.getStringExtra("keyword");
		plazaIntentModel = (IntentPlazaModel) intent.getSerializableExtra("plazaIntentModel");
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(keyword);
		listView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		// The position value comes from a string resource and must parse as an int, or parseInt
		// throws NumberFormatException; page is passed by value and is 1 here.
		topicListAdapter = new TopicListAdapter(this, topicList, "", mHandler, getLayoutInflater(),
				asyncTaskLoaderImage, Integer.parseInt(resource.getString("mc_forum_topic_list_position")),
				new TopicListAdapter.PostsClickListener() {

					@Override
					public void onPostsClick(View view, TopicModel topicModel, String boardName) {
						// The cast holds because topicList is filled only from the search results,
						// which are SearchModel items.
						PlazaConfig.getInstance().getPlazaDelegate().onSearchItemClick(SearchTopicListActivity.this,
								(SearchModel) topicModel);
					}
				}, 0, page);
		listView.setAdapter(topicListAdapter);
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				search(1);
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
				// page changes only on success, so a failed or cancelled load asks for the same
				// page again. For example, with page 2 loaded the bottom line asks for 3, and if 3
				// fails the next tap asks for 3 again.
				search(page + 1);
			}
		});
		listView.onRefresh();
	}

	private void search(int toPage) {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new SearchTask();
		searchTask.execute(toPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}

	/**
	 * Page 1 replaces the list, a later page is added to it.
	 */
	class SearchTask extends AsyncTask<Integer, Void, List<SearchModel>> {

		private int toPage;

		@Override
		protected List<SearchModel> doInBackground(Integer... params) {
			// The page is kept on the task because AsyncTask does not pass params to
			// onPostExecute.
			toPage = params[0];
			return new SearchServiceImpl(SearchTopicListActivity.this).getSearchList(
					(int) plazaIntentModel.getForumId(), keyword, 0, plazaIntentModel.getSearchTypes()[0], PAGE_SIZE,
					"", topicList.size(), toPage);
		}

		@Override
		protected void onPostExecute(List<SearchModel> result) {
			listView.onRefreshComplete();
			// An error is recognised only from an error code on the first element; an empty result
			// is treated as a success with nothing in it.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(SearchTopicListActivity.this,
						result.get(0).getErrorCode()));
				listView.onBottomRefreshComplete(3);
				return;
			}
			// Only page 1 clears the list; every later page is added to the end.
			if (toPage == 1) {
				topicList.clear();
			}
			topicList.addAll(result);
			page = toPage;
			topicListAdapter.notifyDataSetChanged();
			// When the whole list is empty, the bottom line shows the no-result message with the
			// keyword filled in.
			if (topicList.isEmpty()) {
				listView.onBottomRefreshComplete(3, MCStringBundleUtil.resolveString(
						resource.getStringId("mc_forum_search_no_result"), keyword, SearchTopicListActivity.this));
			} else {
				// An empty later page gives state 3 even though earlier results stay; otherwise
				// hasNext 1 keeps the more line.
				listView.onBottomRefreshComplete(!result.isEmpty() && result.get(0).getHasNext() == 1 ? 0 : 3);
			}
		}
	}
}
