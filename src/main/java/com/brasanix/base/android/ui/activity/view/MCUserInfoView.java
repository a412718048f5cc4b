/*
 * The constructor inflates the header once and makes this object the click listener of four views.
 * Nothing appears until updateUserInfo fills every field from a UserInfoModel and stores it as the
 * current user. Clicks read that stored user. A follow change, from FollowUserAsyncTask or
 * UnfollowTask, goes through followChanged, which flips isFollow, moves the fan count by one and
 * redraws everything.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.AbstractFeedsAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * A user's profile header: avatar, nickname, role, level, gender, signature and the counts of
 * topics, replies and followers; the topic and reply counts open those lists. Another user than
 * the current one also gets follow or unfollow and send message.
 */
public class MCUserInfoView implements View.OnClickListener {

	private Context context;
	private long currentUserId;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private MCResource resource;
	private View view;
	private UserInfoModel user;

	public MCUserInfoView(Context context, LayoutInflater inflater, long currentUserId,
			AsyncTaskLoaderImage asyncTaskLoaderImage, Handler handler) {
		this.context = context;
		this.currentUserId = currentUserId;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		resource = MCResource.getInstance(context);
		view = inflater.inflate(resource.getLayoutId("mc_forum_user_info_view"), null);
		for (String id : new String[] { "mc_forum_user_topic_num_text", "mc_forum_user_reply_num_text",
				"mc_forum_user_follow_btn", "mc_forum_user_msg_btn" }) {
			// One listener serves all four views, and onClick tells them apart by view id.
			find(id).setOnClickListener(this);
		}
	}

	public View getUserInfoView() {
		return view;
	}

	private View find(String id) {
		return view.findViewById(resource.getViewId(id));
	}

	private void setText(String id, String text) {
		((TextView) find(id)).setText(text);
	}

	private String count(String name, int count) {
		return MCStringBundleUtil.resolveString(resource.getStringId(name), count + "", context);
	}

	public void updateUserInfo(UserInfoModel userInfo) {
		user = userInfo;
		setText("mc_forum_user_name_text", user.getNickname());
		String role = AbstractFeedsAdapter.getRoleName(user.getRoleNum());
		// getRoleName gives a string name or null. With null, the role line is left empty instead
		// of looking up a missing name.
		setText("mc_forum_role_text", role == null ? "" : resource.getString(role));
		// Any gender value other than 1 shows the female string.
		setText("mc_forum_user_gender_text", resource.getString(user.getGender() == 1 ? "mc_forum_gender_male"
				: "mc_forum_gender_female"));
		setText("mc_forum_user_signature_text", user.getSignature());
		setText("mc_forum_user_topic_num_text", count("mc_forum_user_topic_num", user.getTopicNum()));
		setText("mc_forum_user_reply_num_text", count("mc_forum_user_reply_num", user.getReplyNum()));
		setText("mc_forum_user_fans_num_text", count("mc_forum_user_fans_num", user.getFansNum()));
		setText("mc_forum_user_follow_btn", resource.getString(user.isFollow() ? "mc_forum_user_unfollow"
				: "mc_forum_add_friend"));
		// The follow and message controls are hidden on the current user's own profile, matched by
		// user id.
		find("mc_forum_user_other_box").setVisibility(user.getUserId() == currentUserId ? View.GONE : View.VISIBLE);
		LinearLayout levelBox = (LinearLayout) find("mc_forum_level_box");
		// MCLevelView only appends, so without clearing here every redraw, such as one after a
		// follow, would add another row of marks.
		levelBox.removeAllViews();
		new MCLevelView(context, user.getLevel(), levelBox, 0);
		final ImageView icon = (ImageView) find("mc_forum_user_icon_img");
		// The avatar is requested at 100x100. A null bitmap leaves the image the view already
		// holds.
		asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(user.getIcon(), "100x100"),
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(Bitmap image, String url) {
						if (image != null) {
							icon.setImageBitmap(image);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Until the first updateUserInfo there is no user, so every tap is ignored.
		if (user == null) {
			return;
		}
		if (v.getId() == resource.getViewId("mc_forum_user_msg_btn")) {
			context.startActivity(new Intent(context, MsgChatRoomFragmentActivity.class)
					.putExtra("chatUserId", user.getUserId()).putExtra("chatUserNickname", user.getNickname()));
		} else if (v.getId() == resource.getViewId("mc_forum_user_follow_btn")) {
			// The button's label and this branch both follow isFollow, so a tap always does what
			// the label says.
			if (user.isFollow()) {
				new UnfollowTask().execute();
			} else {
				FollowUserAsyncTask task = new FollowUserAsyncTask(context, resource, currentUserId,
						user.getUserId(), user.getNickname());
				task.setTaskExecuteDelegate(new TaskExecuteDelegate() {
					@Override
					public void executeSuccess() {
						followChanged(true);
					}

					@Override
					public void executeFail() {
					}
				});
				task.execute();
			}
		} else {
			// 0 the user's own topics, 1 the topics they replied to
			MCForumHelper.getForumConfig().onTopicClick((Activity) context, resource, v,
					v.getId() == resource.getViewId("mc_forum_user_topic_num_text") ? 0 : 1, user.getUserId(), user);
		}
	}

	private void followChanged(boolean follow) {
		user.setFollow(follow);
		// For example, 10 fans become 11 on a follow and 9 on an unfollow. The count is changed
		// here and not reloaded.
		user.setFansNum(user.getFansNum() + (follow ? 1 : -1));
		updateUserInfo(user);
	}

	private class UnfollowTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread. A null result means success, and any other value is an
			// error code.
			return new UserServiceImpl(context).unfollowUser(user.getUserId());
		}

		@Override
		protected void onPostExecute(String errorCode) {
			if (errorCode == null) {
				followChanged(false);
			} else {
				// The error code becomes a short message, and the model stays as it was.
				Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, errorCode), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
