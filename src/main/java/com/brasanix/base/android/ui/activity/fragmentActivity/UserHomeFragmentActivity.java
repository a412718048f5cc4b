/*
 * Builds a profile page whose header is an MCUserInfoView inserted at the top of the home box.
 * LoadUserTask fills it on every onResume and whenever the refresh button is pressed.
 * getHomeUserId resolves the shown user on each call, and the own-user box is visible only when
 * that user is the logged-in one. All buttons share one click handler that routes by view id.
 * Back, nearby users, and the publish and refresh buttons' visibility consult ForumConfig first,
 * while messages and logout are left to it entirely.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.UserFeedActivity;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.helper.ForumConfig;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.view.MCUserInfoView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * A user's home page, for the long extra "userId": the profile with its counts, and the user's
 * feed. One's own home also offers one's profile, messages, nearby users and logging out. Where
 * the ForumConfig hooks answer false, the plain default is done.
 */
public class UserHomeFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ForumConfig forumConfig;
	private UserService userService;
	private MCUserInfoView userInfoView;
	private UserInfoModel userInfo;
	/**
	 * Holds only the latest load, which onDestroy cancels.
	 */
	private LoadUserTask loadUserTask;

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
		forumConfig = MCForumHelper.getForumConfig();
		userService = new UserServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_home_activity"));
		userInfoView = new MCUserInfoView(this, LayoutInflater.from(this), userService.getLoginUserId(),
				asyncTaskLoaderImage, new Handler());
		((LinearLayout) find("mc_forum_user_home_box")).addView(userInfoView.getUserInfoView(), 0);
		find("mc_forum_user_own_box").setVisibility(
				getHomeUserId() == userService.getLoginUserId() ? View.VISIBLE : View.GONE);
		// Each button's visibility follows the boolean its ForumConfig method returns.
		find("mc_forum_publish_btn").setVisibility(forumConfig.setUserHomePublishText(this) ? View.VISIBLE : View.GONE);
		find("mc_forum_refresh_btn").setVisibility(forumConfig.setUserHomeRefreshBtn() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initWidgetActions() {
		// Each listed id must be present in the layout, because the found view is used directly.
		for (String id : new String[] { "mc_forum_back_btn", "mc_forum_refresh_btn", "mc_forum_user_feed_btn",
				"mc_forum_user_my_info_btn", "mc_forum_user_message_btn", "mc_forum_user_surround_btn",
				"mc_forum_user_logout_btn" }) {
			find(id).setOnClickListener(this);
		}
	}

	private View find(String id) {
		return findViewById(resource.getViewId(id));
	}

	/**
	 * The profile is loaded again each time the page shows, so changes made elsewhere appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		loadUserTask = new LoadUserTask();
		loadUserTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadUserTask != null) {
			loadUserTask.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// onUserHomeBackPressed returns true when it has handled back; otherwise the activity
		// closes as usual.
		if (!forumConfig.onUserHomeBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against resource lookups rather than switch constants, so each branch
		// resolves its id at click time.
		int id = v.getId();
		if (id == resource.getViewId("mc_forum_back_btn")) {
			onBackPressed();
		} else if (id == resource.getViewId("mc_forum_refresh_btn")) {
			load();
		} else if (id == resource.getViewId("mc_forum_user_feed_btn")) {
			// The nickname is null until a load has succeeded, and the extra is then passed as
			// null.
			startActivity(new Intent(this, UserFeedActivity.class).putExtra("userId", getHomeUserId())
					.putExtra("nickname", userInfo == null ? null : userInfo.getNickname()));
		} else if (id == resource.getViewId("mc_forum_user_my_info_btn")) {
			startActivity(new Intent(this, UserMyInfoActivity.class));
		} else if (id == resource.getViewId("mc_forum_user_message_btn")) {
			forumConfig.onMessageClick(this);
		} else if (id == resource.getViewId("mc_forum_user_surround_btn")) {
			if (!forumConfig.onUserHomeSurroundTopic(this)) {
				startActivity(new Intent(this, UserSurroundFragmentActivity.class));
			}
		} else if (id == resource.getViewId("mc_forum_user_logout_btn")) {
			forumConfig.onLogoutClick(this);
		}
	}

	/**
	 * The id of the user whose home this is; 0 or none is the logged-in user.
	 */
	public long getHomeUserId() {
		long userId = getIntent().getLongExtra("userId", 0);
		// With no extra or an explicit 0, the logged-in user's id is used; for example, userId 0
		// with login id 42 gives 42.
		return userId == 0 ? userService.getLoginUserId() : userId;
	}

	private class LoadUserTask extends AsyncTask<Void, Void, UserInfoModel> {

		@Override
		protected UserInfoModel doInBackground(Void... params) {
			return userService.getUserInfo(getHomeUserId());
		}

		@Override
		protected void onPostExecute(UserInfoModel result) {
			// On an error code the message is shown, and the previous userInfo and header are
			// kept.
			if (!StringUtil.isEmpty(result.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserHomeFragmentActivity.this, result.getErrorCode()));
				return;
			}
			// Stored so the feed button can pass the nickname along.
			userInfo = result;
			((TextView) find("mc_forum_title_text")).setText(result.getNickname());
			userInfoView.updateUserInfo(result);
		}
	}
}
