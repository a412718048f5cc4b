/*
 * Wraps one private preferences file with typed getters and setters; each getInstance call is a
 * new wrapper, but all read and write the same file. The forum key and WeChat key are not stored
 * here and come from string resources through MCResource. Each setter commits at once, so values
 * are on disk when it returns. doPostRequest reads the forum key and the access token from here on
 * every request.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * The app's small settings: the login, the forum's pay state, picture mode and push messages.
 */
public class SharedPreferencesDB {

	private static final String PREFS = "mc_forum_prefs";
	private static final String USER_ID = "user_id";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ROLE_NUM = "role_num";
	private static final String NICKNAME = "nickname";
	private static final String PAY_POWER_BY = "pay_power_by";
	private static final String PAY_LOADING_PAGE = "pay_loading_page";
	private static final String PAY_LOADING_PAGE_IMAGE = "pay_loading_page_image";
	private static final String PAY_IMG_URL = "pay_img_url";
	private static final String FORUM_ID = "forum_id";
	private static final String PIC_MODE = "pic_mode";
	private static final String PUSH_MSG_LIST = "push_msg_list";
	private static final String REPLY_NOTIFICATION = "reply_notification";
	private static final String MENTION_NOTIFICATION = "mention_notification";
	private static final String MESSAGE_VOICE = "message_voice";

	private Context context;
	private SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesDB getInstance(Context context) {
		return new SharedPreferencesDB(context);
	}

	/**
	 * The forum key is a setting in the resources.
	 */
	public String getForumKey() {
		// A missing mc_forum_key resource makes this throw Resources.NotFoundException.
		return MCResource.getInstance(context).getString("mc_forum_key");
	}

	public long getForumid() {
		return prefs.getLong(FORUM_ID, 0);
	}

	public void setForumid(long forumId) {
		prefs.edit().putLong(FORUM_ID, forumId).commit();
	}

	public void saveUserAccess(long userId, String accessToken, int roleNum, String nickname) {
		// The login fields go in one commit and leave together in removeUserAccess, so they change
		// together.
		prefs.edit().putLong(USER_ID, userId).putString(ACCESS_TOKEN, accessToken)
				.putInt(ROLE_NUM, roleNum).putString(NICKNAME, nickname).commit();
	}

	public void removeUserAccess() {
		prefs.edit().remove(USER_ID).remove(ACCESS_TOKEN).remove(ROLE_NUM).remove(NICKNAME).commit();
	}

	public long getUserId() {
		// 0 when no one is logged in.
		return prefs.getLong(USER_ID, 0);
	}

	public String getAccessToken() {
		// null when logged out, in which case doPostRequest sends no token.
		return prefs.getString(ACCESS_TOKEN, null);
	}

	public int getRoleNum() {
		return prefs.getInt(ROLE_NUM, 0);
	}

	public String getNickname() {
		return prefs.getString(NICKNAME, "");
	}

	public void setPayState(boolean powerBy, boolean loadingPage, String loadingPageImage, String imgUrl) {
		// All four pay values go in one commit; before it the flags read false and the strings
		// empty.
		prefs.edit().putBoolean(PAY_POWER_BY, powerBy).putBoolean(PAY_LOADING_PAGE, loadingPage)
				.putString(PAY_LOADING_PAGE_IMAGE, loadingPageImage).putString(PAY_IMG_URL, imgUrl).commit();
	}

	/**
	 * Whether the forum paid for its own branding; unpaid until the server says otherwise, and the
	 * "powered by" texts show.
	 */
	public boolean getPayStatePowerBy() {
		return prefs.getBoolean(PAY_POWER_BY, false);
	}

	public boolean getPayStateLoadingPage() {
		return prefs.getBoolean(PAY_LOADING_PAGE, false);
	}

	public String getPayStateLoadingPageImage() {
		return prefs.getString(PAY_LOADING_PAGE_IMAGE, "");
	}

	public String getPayStateImgUrl() {
		return prefs.getString(PAY_IMG_URL, "");
	}

	/**
	 * The WeChat app key is a setting in the resources; empty, sharing goes through the system.
	 */
	public String getWeiXinAppKey() {
		return MCResource.getInstance(context).getString("mc_forum_weixin_app_key");
	}

	public boolean getPicModeFlag() {
		// Picture mode is on until turned off.
		return prefs.getBoolean(PIC_MODE, true);
	}

	public void setPicModeFlag(boolean picMode) {
		prefs.edit().putBoolean(PIC_MODE, picMode).commit();
	}

	public String getPushMsgListJson() {
		// An empty string, not null, when nothing was saved, so a caller checks for empty before
		// parsing.
		return prefs.getString(PUSH_MSG_LIST, "");
	}

	public void setPushMsgListJson(String json) {
		prefs.edit().putString(PUSH_MSG_LIST, json).commit();
	}

	/**
	 * The notification switches of the settings screen, all on until turned off.
	 */
	public boolean getReplyNotificationFlag() {
		return prefs.getBoolean(REPLY_NOTIFICATION, true);
	}

	public void setReplyNotificationFlag(boolean flag) {
		prefs.edit().putBoolean(REPLY_NOTIFICATION, flag).commit();
	}

	public boolean getMentionFriendNotificationFlag() {
		return prefs.getBoolean(MENTION_NOTIFICATION, true);
	}

	public void setMentionFriendNotificationFlag(boolean flag) {
		prefs.edit().putBoolean(MENTION_NOTIFICATION, flag).commit();
	}

	public boolean getMessageVoiceFlag() {
		return prefs.getBoolean(MESSAGE_VOICE, true);
	}

	public void setMessageVoiceFlag(boolean flag) {
		prefs.edit().putBoolean(MESSAGE_VOICE, flag).commit();
	}
}
