/*
 * Shows one user's feed as a paged list under a user-info header: pulling down reloads page 1 and
 * pulling at the bottom appends the next page. Both AsyncTask types share currentPage: the refresh
 * task resets it to 1, and the more task raises it before fetching and lowers it again on failure.
 * userTopicFeeds holds the rows last given to the adapter; a refresh replaces it and a page load
 * swaps in a longer copy. When scrolling stops, the scroll listener asks the image loader to
 * recycle the bitmaps whose URLs no current feed uses. onCreate needs the list view to exist once
 * super.onCreate returns.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.UserFeedsAdapter;
import com.brasanix.base.android.ui.activity.view.MCUserInfoView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.model.UserFeedModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.FeedsService;
import com.brasanix.forum.android.service.impl.FeedsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserFeedActivity extends BaseActivity {

    private Button backBtn;
    private TextView titleText;
    private LayoutInflater layoutInflater;
    private PullToRefreshListView pullToRefreshListView;
    private MCUserInfoView userInfoView;
    private UserFeedsAdapter adapter;
    private FeedsService feedsService;
    /**
     * User whose feed is loaded; falls back to the logged-in user when the intent carries no
     * "userId".
     */
    private long userId;
    private long currUserId;
    private String userName;
    /**
     * Null until the first successful response fills it; later responses never replace it.
     */
    private UserInfoModel userInfoModel;
    private List<UserTopicFeedModel> userTopicFeeds;
    private Set<String> allImgUrls;
    protected int currentPage = 1;
    /**
     * Also used by the scroll listener as the number of rows kept on each side of the visible
     * window.
     */
    private int pageSize = 25;
    private RefreshFeedsTask refreshFeedsTask;
    private MoreFeedsTask moreFeedsTask;

    /**
     * Copies allImgUrls and removes the picture of each feed whose topic has an image, so
     * allImgUrls itself stays unchanged; for example {a, b} with one feed showing a gives {b}.
     */
    protected Set<String> getRecycleImageURL(int startIndex, int endIndex) {
	Set<String> recycleURLs = new HashSet<String>();
	recycleURLs.addAll(allImgUrls);
	int userFeedsListsize = userTopicFeeds.size();
	for (int i = 0; i < userFeedsListsize; i++) {
	    UserTopicFeedModel feedModel = userTopicFeeds.get(i);
	    if (feedModel.getTopic() != null) {
		if (feedModel.getTopic().isHasImg()) {
		    recycleURLs.remove(feedModel.getTopic().getPic());
		}
	    }
	}
	return recycleURLs;
    }

    @Override
    protected void initData() {
	allImgUrls = new HashSet<String>();
	userTopicFeeds = new ArrayList<UserTopicFeedModel>();
	UserServiceImpl userServiceImpl = new UserServiceImpl(
		getApplicationContext());
	currUserId = userServiceImpl.getLoginUserId();
	feedsService = new FeedsServiceImpl(getApplicationContext());
	userId = intent.getLongExtra("userId", currUserId);
	userName = intent.getStringExtra("nickname");
    }

    @Override
    protected void initViews() {
	setContentView(resource.getLayoutId("mc_forum_user_feeds_activity"));

	backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
	titleText = (TextView) findViewById(resource
		.getViewId("mc_forum_title_text"));
	titleText.setText(userName);

	layoutInflater = LayoutInflater.from(this);

	pullToRefreshListView = (PullToRefreshListView) findViewById(resource
		.getViewId("mc_forum_lv"));

	pullToRefreshListView.setScrollListener(feedListOnScrollListener);

	userInfoView = new MCUserInfoView(this, layoutInflater, currUserId,
		asyncTaskLoaderImage, mHandler);

	pullToRefreshListView.addHeaderView(
		userInfoView.getUserInfoView(), null, false);

	// userInfoModel is still null here; both tasks hand it to the adapter once a response brings
	// it.
	adapter = new UserFeedsAdapter(this, layoutInflater, mHandler,
		asyncTaskLoaderImage, userInfoModel, pullToRefreshListView,
		userTopicFeeds);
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

	pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		    // Keeps only the newest request, so no older page gets appended to the fresh list.
		    public void onRefresh() {
			// A running refresh or page load is cancelled before a new refresh starts, so that
			// only the newest request is kept and no older page is added to it.
			if (refreshFeedsTask != null) {
			    refreshFeedsTask.cancel(true);
			}
			if (moreFeedsTask != null) {
			    moreFeedsTask.cancel(true);
			}
			refreshFeedsTask = new RefreshFeedsTask();
			refreshFeedsTask.execute();
		    }
		});
	pullToRefreshListView
		.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
		    public void onRefresh() {
			if (moreFeedsTask != null) {
			    // a running task has advanced the page that, cancelled, it never shows; a refresh
			    // cancelled it already and starts from page 1
			    if (moreFeedsTask.getStatus() == AsyncTask.Status.RUNNING && !moreFeedsTask.isCancelled()) {
				currentPage--;
			    }
			    moreFeedsTask.cancel(true);
			}
			moreFeedsTask = new MoreFeedsTask();
			moreFeedsTask.execute();
		    }
		});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Shows the refresh state without firing the OnRefreshListener, so the task started next is
	// the only first load.
	pullToRefreshListView.onRefreshWithOutListener();
	refreshFeedsTask = new RefreshFeedsTask();
	refreshFeedsTask.execute();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	if (refreshFeedsTask != null) {
	    refreshFeedsTask.cancel(true);
	}
	if (moreFeedsTask != null) {
	    moreFeedsTask.cancel(true);
	}
    }

    private class RefreshFeedsTask extends
	    AsyncTask<Void, Void, UserFeedModel> {

	@Override
	protected void onPreExecute() {
	    // Runs on the UI thread before the fetch, so the request always asks for page 1.
	    currentPage = 1;
	}

	@Override
	protected UserFeedModel doInBackground(Void... params) {
	    return feedsService.getUserFeed(userId,
		    currentPage, pageSize);
	}

	@Override
	protected void onPostExecute(UserFeedModel userFeedModel) {
	    super.onPostExecute(userFeedModel);

	    // Ends the refresh state and scrolls to the top even when the request failed.
	    pullToRefreshListView.onRefreshComplete();
	    pullToRefreshListView.setSelection(0);

	    if (userFeedModel != null) {
		if (StringUtil.isEmpty(userFeedModel.getErrorCode())) {
		    if (userInfoModel == null) {
			userInfoModel = userFeedModel.getUserInfo();
			adapter.setUserInfoModel(userInfoModel);
			userInfoView.updateUserInfo(userInfoModel);
		    }
		    // A refresh replaces the whole list rather than appending to it.
		    adapter.setFeedsList(userFeedModel.getUserTopicList());
		    adapter.notifyDataSetInvalidated();
		    adapter.notifyDataSetChanged();
		    pullToRefreshListView.onRefreshComplete();
		    // The footer state follows hasNext: 0 while more pages exist, 3 once the last page is
		    // shown.
		    if (userFeedModel.getHasNext() == 1) {
			pullToRefreshListView.onBottomRefreshComplete(0);
		    } else {
			pullToRefreshListView.onBottomRefreshComplete(3);
		    }
		    // MoreFeedsTask appends to this list, so it must match what the adapter shows.
		    userTopicFeeds = userFeedModel.getUserTopicList();
		} else {
		    warnMessageByStr(userFeedModel.getErrorCode());
		    pullToRefreshListView.onBottomRefreshComplete(0);
		}
	    } else {
		warnMessageById("mc_forum_warn_no_such_data");
	    }
	}
    }

    private class MoreFeedsTask extends
	    AsyncTask<Void, Void, UserFeedModel> {

	@Override
	protected void onPreExecute() {
	    // Example: after a refresh of page 1, the first bottom pull requests page 2.
	    currentPage += 1;
	}

	@Override
	protected UserFeedModel doInBackground(Void... params) {
	    return feedsService.getUserFeed(userId,
		    currentPage, pageSize);
	}

	@Override
	protected void onPostExecute(UserFeedModel userFeedModel) {
	    if (userFeedModel != null) {
		if (StringUtil.isEmpty(userFeedModel.getErrorCode())) {
		    if (userInfoModel == null) {
			userInfoModel = userFeedModel.getUserInfo();
			adapter.setUserInfoModel(userInfoModel);
			userInfoView.updateUserInfo(userInfoModel);
		    }
		    // A new list is built so the previous userTopicFeeds list is not modified; the
		    // combined list becomes the base for the next page.
		    List<UserTopicFeedModel> allFeeds = new ArrayList<UserTopicFeedModel>();
		    allFeeds.addAll(userTopicFeeds);
		    allFeeds.addAll(userFeedModel.getUserTopicList());
		    adapter.setFeedsList(allFeeds);
		    adapter.notifyDataSetInvalidated();
		    adapter.notifyDataSetChanged();

		    if (userFeedModel.getHasNext() == 1) {
			pullToRefreshListView.onBottomRefreshComplete(0);
		    } else {
			pullToRefreshListView.onBottomRefreshComplete(3);
		    }
		    userTopicFeeds = allFeeds;
		} else {
		    // Rolls the page back so the next bottom pull retries it; a failed page 3 leaves
		    // currentPage at 2, and the next pull asks for page 3 again.
		    currentPage--;
		    warnMessageByStr(userFeedModel.getErrorCode());
		    pullToRefreshListView.onBottomRefreshComplete(0);
		}
	    } else {
		currentPage--;
		warnMessageById("mc_forum_warn_no_such_data");
		pullToRefreshListView.onBottomRefreshComplete(0);
	    }
	}
    }

    /**
     * Tracks the visible window on every scroll and recycles images only when the list comes to
     * rest.
     */
    protected PullToRefreshListView.OnScrollListener feedListOnScrollListener = new PullToRefreshListView.OnScrollListener() {
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		Set<String> recycleImgUrls = getRecycleImgUrls(pageSize);
		asyncTaskLoaderImage.recycleBitmaps(recycleImgUrls);
	    }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	    this.firstVisibleItem = firstVisibleItem;
	    this.visibleItemCount = visibleItemCount;
	    // Leave out the header and footer rows
	    this.totalItemCount = totalItemCount - 2;
	}

	private Set<String> getRecycleImgUrls(int pageSize) {
	    // Example: first visible 30, 10 visible, pageSize 25 gives rows 5 to 65; with 50 data rows
	    // the end is clamped to 50.
	    int endIndex = firstVisibleItem + visibleItemCount + pageSize;
	    int startIndex = firstVisibleItem - pageSize > 0 ? firstVisibleItem - pageSize : 0;
	    endIndex = endIndex >= totalItemCount ? totalItemCount : endIndex;
	    return getRecycleImageURL(startIndex, endIndex);
	}

	@Override
	public void onScrollDirection(boolean scrollDown, int rows) {

	}
    };

}
