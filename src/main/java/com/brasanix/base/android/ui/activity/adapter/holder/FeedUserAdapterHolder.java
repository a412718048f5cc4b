/*
 * Holds the view references of one feed row, so a row's views are looked up once when it is
 * inflated and read back on later binds. It does no lookup and has no logic: each setter stores
 * the reference, and each getter returns whatever was stored. The fields stay null until the
 * adapter that inflates the row sets them.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one feed row (UserFeedsAdapter).
 */
public class FeedUserAdapterHolder {

	/**
	 * Every field starts null; a getter called before its setter returns null.
	 */
	private ImageView iconImg;
	private TextView userNameText;
	private TextView roleText;
	private LinearLayout levelBox;
	private LinearLayout feedsBox;
	private LinearLayout userTopicBox;
	private LinearLayout userReplyBox;
	private LinearLayout followUserBox;
	private LinearLayout registerUserBox;
	private TextView followTimeText;
	private TextView followUserNameText;
	private TextView registerText;
	private TextView registerTimeText;

	public ImageView getIconImg() {
		return iconImg;
	}

	public void setIconImg(ImageView iconImg) {
		this.iconImg = iconImg;
	}

	public TextView getUserNameText() {
		return userNameText;
	}

	public void setUserNameText(TextView userNameText) {
		this.userNameText = userNameText;
	}

	public TextView getRoleText() {
		return roleText;
	}

	public void setRoleText(TextView roleText) {
		this.roleText = roleText;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	/**
	 * feedsBox and registerText can be set but have no getter in this holder.
	 */
	public void setFeedsBox(LinearLayout feedsBox) {
		this.feedsBox = feedsBox;
	}

	public LinearLayout getUserTopicBox() {
		return userTopicBox;
	}

	public void setUserTopicBox(LinearLayout userTopicBox) {
		this.userTopicBox = userTopicBox;
	}

	public LinearLayout getUserReplyBox() {
		return userReplyBox;
	}

	public void setUserReplyBox(LinearLayout userReplyBox) {
		this.userReplyBox = userReplyBox;
	}

	public LinearLayout getFollowUserBox() {
		return followUserBox;
	}

	public void setFollowUserBox(LinearLayout followUserBox) {
		this.followUserBox = followUserBox;
	}

	public LinearLayout getRegisterUserBox() {
		return registerUserBox;
	}

	public void setRegisterUserBox(LinearLayout registerUserBox) {
		this.registerUserBox = registerUserBox;
	}

	public TextView getFollowTimeText() {
		return followTimeText;
	}

	public void setFollowTimeText(TextView followTimeText) {
		this.followTimeText = followTimeText;
	}

	public TextView getFollowUserNameText() {
		return followUserNameText;
	}

	public void setFollowUserNameText(TextView followUserNameText) {
		this.followUserNameText = followUserNameText;
	}

	public void setRegisterText(TextView registerText) {
		this.registerText = registerText;
	}

	public TextView getRegisterTimeText() {
		return registerTimeText;
	}

	public void setRegisterTimeText(TextView registerTimeText) {
		this.registerTimeText = registerTimeText;
	}
}
