/*
 * Supplies the forum's default behaviour through the ForumConfig base class: bottom navigation
 * wiring, notification clearing and the intents that open user, topic, reply and message screens.
 * Both initNav methods find the navigation buttons in the current activity. They attach click
 * listeners that first check the group's visit permission through PermService, then either start
 * the matching activity or show a short toast. The themed initNav also sets each button's drawable
 * and builds the publish menu dialog. The plaza button installs the inner PlazaSearchConfigImpl
 * into the PlazaConfig singleton before opening the plaza screen, so plaza callbacks land in that
 * class.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.PicTopicListActivity;
import com.brasanix.base.android.ui.activity.PlazaMyActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.BoardListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCPublishMenuDialog;
import com.brasanix.base.forum.android.util.MCPhoneUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; each method builds the services it needs from the activity or context it is
 * given, so one instance can serve every screen.
 */
public class DefaultForumConfigImpl extends ForumConfig implements MCConstant {
	
	/**
	 * Every permission refusal in this class is shown through this short toast.
	 */
	private void warnMessageByStr(Activity act, String str){
		Toast.makeText(act, str, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Needs an Activity only to reach the system NotificationManager; cancelling an ID that is not
	 * currently shown has no effect.
	 */
	public void clearNotification(Activity activity) {
		NotificationManager nm =(NotificationManager) activity.
        	getSystemService(Activity.NOTIFICATION_SERVICE);	
        // Cancels the message count, @mention and reply notifications; any other stays posted.
        nm.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID); 
        nm.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID); 
        nm.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
	}

	@Override
	public void gotoUserInfo(Activity activity, MCResource resource,
			long userId) {
		// The extras map mirrors the intent's userId extra, so the interceptor is handed the
		// target class together with its argument; the screen is started here only when
		// doInterceptorByDialog returns true.
		HashMap<String, Serializable> loginExtras = new HashMap<String, Serializable>();
		loginExtras.put("userId", userId);
		if (LoginInterceptor.doInterceptorByDialog(activity, resource, UserHomeFragmentActivity.class, loginExtras)) {
			Intent intent = new Intent(activity, UserHomeFragmentActivity.class);
			intent.putExtra("userId", userId);
			activity.startActivity(intent);
		}
	}

	@Override
	public void initNav(final Activity activity, final MCResource resource) {
		// Any exception while finding, casting or wiring the views is caught by the empty catch at
		// the end, so buttons after the failing step are left without listeners and no message is
		// shown.
		try{
			ImageView homeImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_home_img"));
			ImageView recommendImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_recommend_img"));
			ImageView picImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_pic_img"));
			ImageView msgImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_msg_img"));
			ImageView plazaImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_plaza_img"));

			
			// This single PermService is captured by every listener below, and each click calls
			// getPermNum again instead of reusing an earlier answer.
			final PermService permService = new PermServiceImpl(activity);
			// Unlike the other tabs, home has no instanceof guard, so tapping it while on
			// HomeTopicFragmentActivity still starts another one.
			homeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a value of exactly 1 passes; 0, the -1 default argument or any other
					// value leads to the toast.
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						Intent intent = new Intent(activity,
								HomeTopicFragmentActivity.class);
						activity.startActivity(intent);
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
						
					}
				}
			});
			recommendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						// No intent is sent when the current screen already is the board list, so
						// a tap on the current tab does nothing.
						if (!(activity instanceof BoardListFragmentActivity)) {
							Intent intent = new Intent(activity,
									BoardListFragmentActivity.class);
							activity.startActivity(intent);
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			picImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						if (!(activity instanceof PicTopicListActivity)) {
							Intent intent = new Intent(activity,
									PicTopicListActivity.class);
							activity.startActivity(intent);
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			msgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						// A logged-out user who may visit is sent to the login screen instead of
						// messages; in both branches nothing is started if that screen is already
						// showing.
						UserService userService = new UserServiceImpl(activity);
						if (userService.isLogin()) {
							if (!(activity instanceof MessageFragmentActivity)) {
								Intent intent = new Intent(activity,
										MessageFragmentActivity.class);
								activity.startActivity(intent);
							}
						} else {
							if (!(activity instanceof UserLoginFragmentActivity)) {
									Intent intent = new Intent(activity,
											UserLoginFragmentActivity.class);
									activity.startActivity(intent);
							}
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			plazaImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
								// A fresh PlazaSearchConfigImpl is handed to the PlazaConfig
								// singleton on each tap, before PlazaMyActivity starts and calls
								// back into it.
								PlazaConfig.getInstance().setPlazaDelegate(	new PlazaSearchConfigImpl());
							Intent intent = new Intent(activity, PlazaMyActivity.class);
							
							ForumService forumService = new ForumServiceImpl();
							UserService us = new UserServiceImpl(activity);
							SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(activity);
							// The model carries the stored forum id, the forum key and the
							// logged-in user id to the plaza, and limits search types to the
							// single value 1.
							IntentPlazaModel ipm = new IntentPlazaModel();
							ipm.setForumId(sharedPreferencesDB.getForumid());
							ipm.setForumKey(forumService.getForumKey(activity));
							ipm.setUserId(us.getLoginUserId());
							ipm.setSearchTypes(new int[]{1});
							intent.putExtra("plazaIntentModel", ipm);
							activity.startActivity(intent);
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			
		}catch(Exception e){
		}
	}

	/**
	 * Same navigation as the two-argument initNav, plus themed icons and the publish button; icons
	 * are set before any listener, so an exception there leaves every button unwired.
	 */
	@Override
	public void initNav(final Activity activity, final MCResource resource,
			MCThemeResource themeResource) {
		try {
			ImageView homeImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_home_img"));
			ImageView recommendImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_recommend_img"));
			ImageView picImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_pic_img"));
			ImageView msgImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_msg_img"));
			
			
			ImageView postImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_publish_img"));
			ImageView plazaImg = (ImageView) activity.findViewById(resource
					.getViewId("mc_forum_nav_plaza_img"));
			

			// Each tab first gets its normal drawable, then the _d drawable replaces it when the
			// current activity is that tab's screen; for example, on PicTopicListActivity only the
			// picture tab shows button8_d.
			homeImg.setImageDrawable(themeResource
					.getDrawable("mc_forum_main_bar2_button1"));
			if(activity instanceof HomeTopicFragmentActivity){
				homeImg.setImageDrawable(themeResource
						.getDrawable("mc_forum_main_bar2_button1_d"));
			}
			recommendImg.setImageDrawable(themeResource
					.getDrawable("mc_forum_main_bar2_button14"));
			if(activity instanceof BoardListFragmentActivity){
				recommendImg.setImageDrawable(themeResource
						.getDrawable("mc_forum_main_bar2_button14_d"));
			}
			picImg.setImageDrawable(themeResource
					.getDrawable("mc_forum_main_bar2_button8"));
			if(activity instanceof PicTopicListActivity){
				picImg.setImageDrawable(themeResource
						.getDrawable("mc_forum_main_bar2_button8_d"));
			}
			msgImg.setImageDrawable(themeResource
					.getDrawable("mc_forum_main_bar2_button4"));
			if(activity instanceof MessageFragmentActivity){
				msgImg.setImageDrawable(themeResource
						.getDrawable("mc_forum_main_bar2_button4_d"));
			}
			final PermService permService = new PermServiceImpl(activity);
			homeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						Intent intent = new Intent(activity,
								HomeTopicFragmentActivity.class);
						activity.startActivity(intent);
						
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			recommendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						if (!(activity instanceof BoardListFragmentActivity)) {
							Intent intent = new Intent(activity,
									BoardListFragmentActivity.class);
							activity.startActivity(intent);
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			picImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						if (!(activity instanceof PicTopicListActivity)) {
							Intent intent = new Intent(activity,
									PicTopicListActivity.class);
							activity.startActivity(intent);
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			msgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
						UserService userService = new UserServiceImpl(activity);
						if (userService.isLogin()) {
							if (!(activity instanceof MessageFragmentActivity)) {
								Intent intent = new Intent(activity,
										MessageFragmentActivity.class);
								activity.startActivity(intent);
							}
						} else {
							if (!(activity instanceof UserLoginFragmentActivity)) {
									Intent intent = new Intent(activity,
											UserLoginFragmentActivity.class);
									activity.startActivity(intent);
							}
						}
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
			

			// One dialog is built per initNav call and shared with the publish listener, which
			// toggles it between shown and dismissed.
			final MCPublishMenuDialog homePostMenuDialog = new MCPublishMenuDialog(activity, 
					resource.getStyleId("mc_forum_home_publish_dialog"),postImg);
			Window menuWindow = homePostMenuDialog.getWindow();
			int screenHeight = PhoneUtil.getDisplayHeight(activity
					.getApplicationContext());

			int tabHeight = MCPhoneUtil.getRawSize(activity
					.getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP,
					120);
			
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// Vertical offset is half of the screen height minus 20 dip, less 120 dip; with a
			// height of 1920 and the two getRawSize calls returning 60 and 360, y = (1920 - 60) /
			// 2 - 360 = 570, using integer division.
			lp.y = (screenHeight - MCPhoneUtil.getRawSize(activity
					.getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP,
					20.0f)) / 2 - tabHeight;

			lp.dimAmount = 0.3f; // 设置遮罩层为30%
			menuWindow.setAttributes(lp);
			// Dimming the content behind the menu needs FLAG_DIM_BEHIND; dimAmount alone has no
			// visible effect.
			menuWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			postImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in this order: the login interceptor, given no target class or
					// extras, then visit must equal 1, then post must not equal 0; a post value of
					// -1 therefore still opens the menu, while a visit value of -1 is refused.
					if(LoginInterceptor.doInterceptorByDialog(activity, resource, null, null)){
						if(permService.getPermNum("usergroup", "visit", -1L) == 1){
							if(permService.getPermNum("usergroup", "post", -1L) != 0){
								if(homePostMenuDialog.isShowing()){
									homePostMenuDialog.dismiss();
								}else{
									homePostMenuDialog.show();
								}
							}else{
								warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_post_toipc"));
							}
						}else{
							warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
						}
					};
				}
			});

			plazaImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permService.getPermNum("usergroup", "visit", -1L) == 1){
								PlazaConfig.getInstance().setPlazaDelegate(	new PlazaSearchConfigImpl());
							Intent intent = new Intent(activity, PlazaMyActivity.class);
							
							ForumService forumService = new ForumServiceImpl();
							UserService us = new UserServiceImpl(activity);
							SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(activity);
							IntentPlazaModel ipm = new IntentPlazaModel();
							ipm.setForumId(sharedPreferencesDB.getForumid());
							ipm.setForumKey(forumService.getForumKey(activity));
							ipm.setUserId(us.getLoginUserId());
							ipm.setSearchTypes(new int[]{1});
							intent.putExtra("plazaIntentModel", ipm);
							activity.startActivity(intent);
					}else{
						warnMessageByStr(activity, resource.getString("mc_forum_permission_cannot_visit_forum"));
					}
				}
			});
		} catch (Exception e) {
		}
	}
	

	/**
	 * Receives callbacks from the plaza screens once the plaza button installs it; it keeps no
	 * state and builds its services from the passed context on each call.
	 */
	private class PlazaSearchConfigImpl implements PlazaConfig.PlazaDelegate {
		@Override
		public long getUserId(Context context) {
			// Reports 0 as the user id whenever the login interceptor refuses, instead of the
			// stored login id.
			if (!LoginInterceptor.doInterceptor(context, null)) {
				return 0;
			}
			UserService userService = new UserServiceImpl(context);
			return userService.getLoginUserId();
		}

		@Override
		public void onAboutClick(Context context) {
			Intent intent = new Intent(context, AboutActivity.class);
			context.startActivity(intent);
		}

		/**
		 * Taps on plaza app items are ignored.
		 */
		@Override
		public void onAppItemClick(Context context, PlazaAppModel pam) {
		}

		@Override
		public void onPersonalClick(Context context) {
			UserService userService = new UserServiceImpl(context);
			boolean isLogin = userService.isLogin();
			long userId = userService.getLoginUserId();
			// The home screen is opened unless the current screen already shows this same user's
			// home, so another user's home still opens a new one; logged-out users go to login
			// unless they are already there.
			if (isLogin) {
				if (!(context instanceof UserHomeFragmentActivity) ||
						((UserHomeFragmentActivity)context).getHomeUserId() != userId) {
					Intent intent = new Intent(context,
							UserHomeFragmentActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}
			} else {
				if (!(context instanceof UserLoginFragmentActivity)) {
					Intent intent = new Intent(context,
							UserLoginFragmentActivity.class);
					context.startActivity(intent);
				}
			}
			
		}

		@Override
		public boolean onPlazaBackPressed(Context context) {
			return false;
		}

		@Override
		public void onSearchItemClick(Context context, SearchModel searchModel) {
			// Only results whose baike type is 1 open a topic; every result's type is printed to
			// standard output, and other types are otherwise ignored.
			System.out.println("getBaikeType:" + searchModel.getBaikeType());
			if (searchModel.getBaikeType() == 1) {
				Intent intent = new Intent(context, PostsActivity.class);
				intent.putExtra("boardId", searchModel.getBoardId());
				intent.putExtra("topicId", searchModel.getTopicId());
				intent.putExtra("topicUserId", searchModel.getUserId());
				context.startActivity(intent);
			}
		}

		@Override
		public void onSetClick(Context context) {
			Intent intent = new Intent(context, SettingFragmentActivity.class);
			context.startActivity(intent);
		}

	}
	
	@Override
	public boolean logoutApp() {
		return true;
	}

	@Override
	public Intent onBeatClickListener(Context context, int messageTap) {
		Intent intent = new Intent(context, MessageFragmentActivity.class);
		intent.putExtra("messageTap", messageTap);
		return intent;
	}

	@Override
	public void onLogoutClick(Activity activity) {
		// The forum session is logged out first, the forum is then relaunched while this activity
		// can still serve as context, and only after that is the activity finished.
		MCForumHelper.LogoutForum(activity);
		MCForumHelper.launchForum(activity);
		activity.finish();
	}
	
	@Override
	public void onMessageClick(Activity activity) {
		activity.startActivity(new Intent(activity, MessageFragmentActivity.class));
	}

	@Override
	public void onPostsClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel model) {
		// This notice-based variant passes only the topic and board ids, unlike the TopicModel
		// variant below.
		Intent intent = new Intent(activity,
				PostsActivity.class);
		intent.putExtra("topicId", model.getTopicId());
		intent.putExtra("boardId", model.getBoardId());
		activity.startActivity(intent);
	}

	@Override
	public void onPostsClick(Activity activity, MCResource resource, View v,
			TopicModel topicModel, String boardName) {
		// Copies the topic's fields into extras under the posts screen's keys; the status value
		// travels as close, and the top and essence values as topic_stick and topic_essence.
		Intent intent = new Intent(activity,
				PostsActivity.class);

		intent.putExtra("boardId", topicModel.getBoardId());
		intent.putExtra("boardName", boardName);
		intent.putExtra("topicId", topicModel.getTopicId());
		intent.putExtra("topicUserId", topicModel.getUserId());
		intent.putExtra("baseUrl", topicModel.getBaseUrl());
		intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
		intent.putExtra("type", topicModel.getType());
		intent.putExtra("topic_stick", topicModel.getTop());
		intent.putExtra("topic_essence", topicModel.getEssence());
		intent.putExtra("close", topicModel.getStatus());
		activity.startActivity(intent);
	}

	@Override
	public void onReplyClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel model, long userId) {
		// Opens the reply screen quoting the notice's reply post, with an empty postsUserList; the
		// userId argument is sent under the key pageFrom.
		Intent intent = new Intent(activity, ReplyTopicActivity.class);
		intent.putExtra("boardId", model.getBoardId());
		intent.putExtra("topicId", model.getTopicId());
		intent.putExtra("toReplyId", model.getReplyPostsId());
		intent.putExtra("isQuoteTopic", true);
		intent.putExtra("pageFrom", userId);
		intent.putExtra("postsUserList", new ArrayList<Object>());
		activity.startActivity(intent);
	}

	@Override
	public void onTopicClick(Activity activity, MCResource resource, View v,
			int type, long userId, UserInfoModel user) {
		// The type argument is passed unchanged under the key replyTopic.
		Intent intent = new Intent(activity, UserTopicFragmentActivity.class);
		intent.putExtra("replyTopic", type);
		intent.putExtra("userId", userId); 
		// user must not be null; its nickname is read unconditionally.
		intent.putExtra("nickname", user.getNickname());
		activity.startActivity(intent);
	}

}
