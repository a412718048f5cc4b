/*
 * Shows a board's topics in a pull-to-refresh list driven by two AsyncTasks that share
 * currentPage, isLocal and topicList. refresh resets to page 1 and runs RefreshTopicListTask,
 * which replaces the list. The bottom listener raises currentPage and runs MoreTopicListTask,
 * which appends to the list. The first refresh asks PostsService for its local copy, and that
 * result leads on to a server refresh. Each start cancels an unfinished task of the same kind, and
 * onDestroy cancels both and recycles this screen's ads.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A board's topics, announcements first. The copy kept from the last visit shows at once, then the
 * server's list replaces it; pulling refreshes and the bottom line loads the next page.
 */
public class TopicListFragmentActivity extends BaseFragmentActivity {

	private long boardId;
	private String boardName;
	private Button backBtn;
	private TextView titleText;
	private PullToRefreshListView pullToRefreshListView;
	private TopicListAdapter topicListAdapter;
	private List<TopicModel> topicList;
	private PostsService postsService;
	private Handler mHandler;
	/**
	 * A 1-based page shared by both tasks: refresh resets it to 1, and each bottom load adds one
	 * before the request.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Read by RefreshTopicListTask in the background. It is true only for the first load, started
	 * from initWidgetActions.
	 */
	private boolean isLocal;
	private RefreshTopicListTask refreshTask;
	private MoreTopicListTask moreTask;

	@Override
	protected List<String> getAllImageURL() {
		List<String> urls = new ArrayList<String>();
		// Only topics with a picture contribute, each as its full URL formatted for 100x100.
		for (TopicModel topicModel : topicList) {
			if (!StringUtil.isEmpty(topicModel.getPicPath())) {
				urls.add(AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl() + topicModel.getPicPath(), "100x100"));
			}
		}
		return urls;
	}

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra("boardId", 0);
		boardName = getIntent().getStringExtra("boardName");
		postsService = new PostsServiceImpl(this);
		topicList = new ArrayList<TopicModel>();
		mHandler = new Handler();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		pullToRefreshListView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		titleText.setText(boardName);
		// The adapter is given this same list object, so replacing topicList later also needs
		// setTopicList.
		topicListAdapter = new TopicListAdapter(this, topicList, boardName, mHandler, getLayoutInflater(),
				asyncTaskLoaderImage, getAdPosition("mc_forum_topic_list_position"), null,
				getAdPosition("mc_forum_topic_list_position_bottom"), currentPage);
		pullToRefreshListView.setAdapter(topicListAdapter);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh(false);
			}
		});
		pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
				// The page is raised before the task runs, so doInBackground requests the next
				// one; for example, page 2 after the first load.
				currentPage += 1;
				if (moreTask != null && moreTask.getStatus() != Status.FINISHED) {
					moreTask.cancel(true);
				}
				moreTask = new MoreTopicListTask();
				moreTask.execute();
			}
		});

		// The first load shows the kept copy, which then asks for the server's list.
		pullToRefreshListView.onRefreshWithOutListener();
		refresh(true);
	}

	private int getAdPosition(String name) {
		// The string resource must hold a plain integer, or parseInt throws NumberFormatException.
		return Integer.parseInt(getString(resource.getStringId(name)));
	}

	private void refresh(boolean local) {
		isLocal = local;
		currentPage = 1;
		// A cancelled AsyncTask does not reach onPostExecute, so a stale result cannot replace the
		// newer one.
		if (refreshTask != null && refreshTask.getStatus() != Status.FINISHED) {
			refreshTask.cancel(true);
		}
		refreshTask = new RefreshTopicListTask();
		refreshTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTask != null && refreshTask.getStatus() != Status.FINISHED) {
			refreshTask.cancel(true);
		}
		if (moreTask != null && moreTask.getStatus() != Status.FINISHED) {
			moreTask.cancel(true);
		}
		AdManager.getInstance().recyclAdByTag("TopicListFragment");
	}

	/**
	 * The "more" line is offered while the server says a next page exists.
	 */
	private void showBottom(TopicModel first) {
		// Passes 0 when getHasNext is 1 and 3 otherwise. The first topic of a page carries the
		// page's hasNext flag.
		pullToRefreshListView.onBottomRefreshComplete(first.getHasNext() == 1 ? 0 : 3);
	}

	class RefreshTopicListTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(Void... params) {
			return postsService.getTopicList(boardId, currentPage, pageSize, isLocal);
		}

		@Override
		protected void onPostExecute(List<TopicModel> topics) {
			pullToRefreshListView.onRefreshComplete();
			// An empty result clears the shown list and puts the no-data text at the bottom.
			if (topics.isEmpty()) {
				topicList = topics;
				topicListAdapter.setTopicList(topicList);
				topicListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onBottomRefreshComplete(3, resource.getString("mc_forum_warn_no_such_data"));
			} else if (!StringUtil.isEmpty(topics.get(0).getErrorCode())) {
				// Errors come back as a first element carrying an error code; in that case the
				// shown list is kept as it was.
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(TopicListFragmentActivity.this,
						topics.get(0).getErrorCode()));
				pullToRefreshListView.onBottomRefreshComplete(3);
			} else {
				topicList = topics;
				topicListAdapter.setTopicList(topicList);
				topicListAdapter.notifyDataSetChanged();
				// When the first topic has hasNext -1, the last-update time goes at the bottom and
				// onRefresh is called again. This is how the kept copy leads on to the server's
				// list.
				if (topics.get(0).getHasNext() == -1) {
					String time = MCStringBundleUtil.timeToString(TopicListFragmentActivity.this,
							topics.get(0).getLastUpdate());
					pullToRefreshListView.onBottomRefreshComplete(3, MCStringBundleUtil.resolveString(
							resource.getStringId("mc_forum_last_update"), time, TopicListFragmentActivity.this));
					pullToRefreshListView.onRefresh();
				} else {
					showBottom(topics.get(0));
				}
			}
		}
	}

	class MoreTopicListTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(Void... params) {
			return postsService.getTopicList(boardId, currentPage, pageSize, false);
		}

		@Override
		protected void onPostExecute(List<TopicModel> topics) {
			// An empty page ends paging with state 3, and currentPage stays raised.
			if (topics.isEmpty()) {
				pullToRefreshListView.onBottomRefreshComplete(3);
			} else if (!StringUtil.isEmpty(topics.get(0).getErrorCode())) {
				// The page is asked again at the next tap.
				currentPage -= 1;
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(TopicListFragmentActivity.this,
						topics.get(0).getErrorCode()));
				pullToRefreshListView.onBottomRefreshComplete(0);
			} else {
				// This appends to the same list the adapter holds, so notifyDataSetChanged is
				// enough here.
				topicList.addAll(topics);
				topicListAdapter.notifyDataSetChanged();
				showBottom(topics.get(0));
			}
		}
	}
}
