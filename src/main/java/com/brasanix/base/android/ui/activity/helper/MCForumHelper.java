/*
 * Passes each screen hook to one shared ForumConfig kept in a static field, which starts as a
 * DefaultForumConfigImpl, so every caller reaches the same object. LogoutForum and launchForum do
 * not go through the config: the first drops the stored user access from SharedPreferencesDB, and
 * the second reopens the home activity.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PushMessageModel;

/**
 * Hands the screens' hooks on to the app's ForumConfig.
 */
public class MCForumHelper {

	/**
	 * Every static method here uses this field, and nothing in this class replaces it, so
	 * getForumConfig always returns this same instance.
	 */
	private static ForumConfig forumConfig = new DefaultForumConfigImpl();

	public static ForumConfig getForumConfig() {
		return forumConfig;
	}

	public static void setAnimation(Activity activity, boolean isDefault) {
		forumConfig.setAnimation(activity, isDefault);
	}

	public static void initNav(Activity activity, MCResource resource, MCThemeResource themeResource) {
		forumConfig.initNav(activity, resource, themeResource);
	}

	public static boolean logoutApp() {
		return forumConfig.logoutApp();
	}

	/**
	 * Forgets the stored login.
	 */
	public static void LogoutForum(Activity activity) {
		SharedPreferencesDB.getInstance(activity).removeUserAccess();
	}

	/**
	 * Starts the forum again at its home screen.
	 */
	public static void launchForum(Activity activity) {
		Intent intent = new Intent(activity, HomeTopicFragmentActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, when HomeTopicFragmentActivity is already in the task, the
		// activities above it are finished, so Back does not return to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		forumConfig.gotoUserInfo(activity, resource, userId);
	}

	public static boolean isCopyright(Activity activity) {
		return forumConfig.isCopyright(activity);
	}

	public static Intent onBeatClickListener(Context context, int messageTap) {
		return forumConfig.onBeatClickListener(context, messageTap);
	}

	public static void setPushMsgIntent(Context context, PushMessageModel pushMessageModel) {
		forumConfig.setPushMsgIntent(context, pushMessageModel);
	}

	public static boolean onNoPicModel(Context context) {
		// The names differ: onNoPicModel forwards to setNoPicModel and returns that result
		// unchanged.
		return forumConfig.setNoPicModel(context);
	}
}
