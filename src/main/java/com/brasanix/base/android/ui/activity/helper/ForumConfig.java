/*
 * Defines the forum configuration hooks: abstract navigation and click handlers that
 * DefaultForumConfigImpl implements, plus overridable defaults that mostly return fixed values or
 * do nothing. The class holds one mutable flag, isApplicationVisible, read and written through its
 * getter and setter. It also turns incoming push messages into screen launches.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;

public abstract class ForumConfig {
	
	/**
	 * Starts as true and is changed only through setApplicationVisible.
	 */
	private boolean isApplicationVisible = true;
	
	public void changeFavoritText(Activity activity, TextView textView){
	}
	
	public boolean getApplicationVisible() {
		return isApplicationVisible;
	}
	
	/**
	 * Reads the stored pay-state flag from SharedPreferencesDB on every call rather than caching
	 * it.
	 */
	public boolean isCopyright(Activity activity){
		return SharedPreferencesDB.getInstance(activity).getPayStatePowerBy();
	};
	
	public void setAnimation(Activity activity, boolean isDefault){
	}
	
	public void setApplicationVisible(boolean isApplicationVisible) {
		this.isApplicationVisible = isApplicationVisible;
	}
	
	public boolean setAtReplyMessageFragment(Activity activity) {
		return true;
	}
	
	/**
	 * The default back action just finishes the activity.
	 */
	public void setBack(Activity activity){
		activity.finish();
	}
	
	public boolean setFroumManage(Activity activity){
		return true;
	}

	public Intent setLoginIntent(Context context) {
		return new Intent(context, UserLoginFragmentActivity.class);
	}

	public boolean setNoPicModel(Context conetxt){
		return false;
	}
	/**
	 * Starts the forum initializer with a listener that ignores the token, then opens a screen
	 * directly: push type 1 opens the home topic list, type 2 with detail type 1 opens that
	 * topic's posts, and any other combination opens nothing. FLAG_ACTIVITY_NEW_TASK is set
	 * because the context need not be an activity. The method returns null in every case.
	 */
	public Intent setPushMsgIntent(final Context context, PushMessageModel pushMessageModel){
		ForumInitializeHelper.getInstance().init(context, new ForumInitializeHelper.McForumInitializeListener() {
			
			@Override
			public void onPostExecute(String loginToken) {
			}
		});
		if(pushMessageModel.getPushType() == 1){
			Intent intent = new Intent(context, HomeTopicFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("push", true);
			context.startActivity(intent);
		}else if(pushMessageModel.getPushType() == 2){
			
			if(pushMessageModel.getPushDetailType() == 1){
				Intent intent = new Intent(context, PostsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("topicId", pushMessageModel.getTopicId());
				intent.putExtra("push", true);
				context.startActivity(intent);
			}
		}
		return null;
	}
	
	public boolean setUserHomePublishText(Activity activity){
		return false;
	}

	public boolean setUserHomeRefreshBtn() {
		return false;
	}
	
	
	/**
	 * Every abstract method below must be supplied by a concrete config, as DefaultForumConfigImpl
	 * does.
	 */
	abstract public void gotoUserInfo(Activity activity, MCResource resource,
	 long userId);
	
	abstract public void initNav(Activity activity, MCResource resource);

	abstract public void initNav(Activity activity, MCResource resource,
			MCThemeResource mcThemeResource);

	abstract public Intent onBeatClickListener(Context context, int messageTap);
	abstract public void onLogoutClick(Activity activity);
	
	abstract public void onMessageClick(Activity activity);
	abstract public void onPostsClick(Activity activity, MCResource resource,
			View v, PostsNoticeModel model);

	public abstract void onPostsClick(Activity activity, MCResource resource, View v,
			TopicModel topicModel, String boardName);
	abstract public void onReplyClick(Activity activity, MCResource resource,
			View v, PostsNoticeModel model, long userId);
	
	abstract public void onTopicClick(Activity activity, MCResource resource,
			View v, int type, long userId,UserInfoModel user);
	
	/**
	 * These defaults return false; a subclass overrides them to change the answer, as
	 * DefaultForumConfigImpl does for logoutApp.
	 */
	public boolean logoutApp() {
		return false;
	}
	
	public boolean onUserHomeBackPressed(Activity activity) {
		return false;
	}
	public boolean onUserHomeFindFriend(Activity activity) {
		return false;
	}
	public boolean onUserHomeSurroundTopic(Activity activity) {
		return false;
	}

}
