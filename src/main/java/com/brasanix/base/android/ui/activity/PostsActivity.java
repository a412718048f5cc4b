/*
 * Shows one topic and its replies, fetched from postsService pageSize at a time into postsList,
 * which PostsListAdapter renders. refresh always reloads page 1 and replaces the list. The
 * bottom-refresh listener bumps currentPage, and MorePostsTask then appends that page, undoing the
 * bump when the server reports an error. Each task field holds the latest run so it can be
 * cancelled before a new one starts and again in onDestroy. The adapter calls back through
 * PostsFavorDelegate to toggle the favourite, and both the reply-return delegate and
 * getRefreshContentDelegate lead to refresh.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.delegate.PostsFavorDelegate;
import com.brasanix.base.android.ui.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.android.ui.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A topic with its replies, page by page: pulling reloads it, the bottom line loads the next page.
 */
public class PostsActivity extends BaseActivity implements PostsFavorDelegate {

	private long boardId;
	private String boardName;
	private long topicId;
	private String thumbnailUrl;
	private int type;
	private Button backBtn;
	private TextView titleText;
	private PullToRefreshListView pullToRefreshListView;
	private PostsListAdapter adapter;
	private List<PostsModel> postsList;
	private PostsService postsService;
	private FavoriteService favoriteService;
	/**
	 * Counts from 1 and holds the last page asked for.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private RefreshPostsTask refreshTask;
	private MorePostsTask moreTask;
	private FavorTask favorTask;

	@Override
	protected void initData() {
		boardId = intent.getLongExtra("boardId", 0);
		boardName = intent.getStringExtra("boardName");
		topicId = intent.getLongExtra("topicId", 0);
		thumbnailUrl = intent.getStringExtra("thumbnailImageUrl");
		type = intent.getIntExtra("type", 0);
		// a push opening the topic has been seen
		if (intent.getBooleanExtra("push", false)) {
			SharedPreferencesDB.getInstance(this).setPushMsgListJson("");
		}
		postsService = new PostsServiceImpl(this);
		favoriteService = new FavoriteServiceImpl(this);
		postsList = new ArrayList<PostsModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_posts_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		pullToRefreshListView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		titleText.setText(boardName);
		adapter = new PostsListAdapter(this, postsList, boardId, boardName, thumbnailUrl, mHandler,
				getLayoutInflater(), type, asyncTaskLoaderImage, this);
		// Missing flag extras give 0.
		adapter.setTop(intent.getIntExtra("topic_stick", 0));
		adapter.setEssence(intent.getIntExtra("topic_essence", 0));
		adapter.setClose(intent.getIntExtra("close", 0));
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
				// The page moves forward before the task starts; doInBackground reads currentPage,
				// and an error response steps it back.
				currentPage += 1;
				moreTask = new MorePostsTask();
				moreTask.execute();
			}
		});
		// Registers a reload from page 1 as the reply-return callback.
		ReplyTopicActivity.setReplyRetrunDelegate(new ReplyRetrunDelegate() {

			@Override
			public void replyReturn() {
				refresh();
			}
		});
		pullToRefreshListView.onRefreshWithOutListener();
		// The first load is done by calling refresh directly.
		refresh();
	}

	private void refresh() {
		// Resetting to 1 makes the next bottom load ask for page 2 after any reload.
		currentPage = 1;
		cancel(refreshTask);
		refreshTask = new RefreshPostsTask();
		refreshTask.execute();
	}

	private void cancel(AsyncTask<?, ?, ?> task) {
		// A null task (none started yet) and a finished task are both left alone.
		if (task != null && task.getStatus() != Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * The thread's users, each once, for @mentions in a reply.
	 */
	public List<UserInfoModel> getPostsUserList() {
		List<UserInfoModel> users = new ArrayList<UserInfoModel>();
		// The set decides first occurrence: Set.add returns false for an id already seen, so posts
		// by users 5, 8, 5 give [5, 8], and the first nickname met for each user is kept.
		Set<Long> userIds = new HashSet<Long>();
		for (PostsModel posts : postsList) {
			UserInfoModel user = new UserInfoModel();
			// postType 1 is read as the topic itself; any other value is read as a reply.
			if (posts.getPostType() == 1) {
				user.setUserId(posts.getTopic().getUserId());
				user.setNickname(posts.getTopic().getUserNickName());
			} else {
				user.setUserId(posts.getReply().getReplyUserId());
				user.setNickname(posts.getReply().getUserNickName());
			}
			if (userIds.add(user.getUserId())) {
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * Reloads the topic, as after a manage action.
	 */
	public RefreshContentDelegate getRefreshContentDelegate() {
		return new RefreshContentDelegate() {

			@Override
			public void refreshContent() {
				refresh();
			}
		};
	}

	/**
	 * Adds the topic to the favourites, or removes it when it is one; the icon follows.
	 */
	@Override
	public void onFavorBtnClick() {
		cancel(favorTask);
		// The topic is taken from the first element, so this needs a loaded list with the topic at
		// index 0; on an empty list get(0) throws.
		favorTask = new FavorTask(postsList.get(0).getTopic());
		favorTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancel(refreshTask);
		cancel(moreTask);
		cancel(favorTask);
		adapter.destroy();
		adapter.stopSound();
		// The ads are recycled by the tag "PostsActivity".
		AdManager.getInstance().recyclAdByTag("PostsActivity");
	}

	/**
	 * The "more" line is offered while the server says a next page exists.
	 */
	private void showBottom(PostsModel first) {
		// A hasNext of 1 gives state 0 and keeps the more line; any other value gives 3, the same
		// state used for empty and error results. For example, a page with hasNext 0 stops further
		// loading.
		pullToRefreshListView.onBottomRefreshComplete(first.getHasNext() == 1 ? 0 : 3);
	}

	class RefreshPostsTask extends AsyncTask<Void, Void, List<PostsModel>> {

		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			// Always page 1, whatever currentPage holds.
			return postsService.getPostsList(boardId, topicId, 1, pageSize);
		}

		@Override
		protected void onPostExecute(List<PostsModel> posts) {
			pullToRefreshListView.onRefreshComplete();
			// An empty result means there is nothing to show, and the message goes into the bottom
			// line.
			if (posts.isEmpty()) {
				pullToRefreshListView.onBottomRefreshComplete(3, resource.getString("mc_forum_warn_no_such_data"));
			} else if (!StringUtil.isEmpty(posts.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsActivity.this, posts.get(0).getErrorCode()));
				pullToRefreshListView.onBottomRefreshComplete(3);
			} else {
				// The list reference is replaced, and the adapter gets the new one so that
				// getPostsUserList, onFavorBtnClick and the rows all read the same list.
				postsList = posts;
				adapter.setPostsList(postsList);
				adapter.notifyDataSetChanged();
				showBottom(posts.get(0));
			}
		}
	}

	class MorePostsTask extends AsyncTask<Void, Void, List<PostsModel>> {

		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			// currentPage is read here after the listener has already advanced it.
			return postsService.getPostsList(boardId, topicId, currentPage, pageSize);
		}

		@Override
		protected void onPostExecute(List<PostsModel> posts) {
			if (posts.isEmpty()) {
				pullToRefreshListView.onBottomRefreshComplete(3);
			} else if (!StringUtil.isEmpty(posts.get(0).getErrorCode())) {
				// the page is asked again at the next tap
				currentPage -= 1;
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsActivity.this, posts.get(0).getErrorCode()));
				// State 0 keeps the more line, so the user can tap again and retry the same page.
				pullToRefreshListView.onBottomRefreshComplete(0);
			} else {
				// New posts are appended in place to the list the adapter already holds.
				postsList.addAll(posts);
				adapter.setPostsList(postsList);
				adapter.notifyDataSetChanged();
				// hasNext is read from the first element of the new page.
				showBottom(posts.get(0));
			}
		}
	}

	class FavorTask extends AsyncTask<Void, Void, String> {

		private TopicModel topic;
		private boolean add;

		FavorTask(TopicModel topic) {
			this.topic = topic;
			// The direction is fixed when the task is built: isFavor 1 means the topic is already
			// a favourite, so this run removes it; any other value adds it.
			add = topic.getIsFavor() != 1;
		}

		@Override
		protected String doInBackground(Void... params) {
			// A null return means success, as onPostExecute reads it.
			return add ? favoriteService.addFavoriteTopic(topic.getTopicId())
					: favoriteService.delFavoriteTopic(topic.getTopicId());
		}

		@Override
		protected void onPostExecute(String errorCode) {
			if (errorCode != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsActivity.this, errorCode));
			} else {
				// The local flag flips only after the server succeeds; the adapter then redraws
				// the icon.
				topic.setIsFavor(add ? 1 : 0);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
