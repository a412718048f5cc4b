/*
 * Serves as the common base for the forum's activities. onCreate prepares shared state (resources,
 * theme resources, the input method manager, the forum key, a handler, an image loader and a
 * broadcast receiver), then calls the subclass hooks initData, initViews, initNavView,
 * initWidgetActions and onTheme in that order. onResume and onPause register and unregister the
 * receiver and keep a visibility flag in the forum config, fetching permissions when the app
 * returns from the background. Progress dialogs, soft keyboard control and toasts are offered as
 * shared helpers.
 */
package com.brasanix.base.android.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛所有Activity的基类
 */
public abstract class BaseActivity extends Activity implements MCConstant {

    /**
     * Set only by showProgressDialog, and each call replaces the previous dialog; back() and
     * hideProgressDialog check it for null before using it.
     */
    protected ProgressDialog myDialog;
    protected MCResource resource;
    protected Handler mHandler;
    protected String appKey;
    /**
     * Obtained in onCreate, and the keyboard methods dereference it without a null check, so they
     * must not run before onCreate.
     */
    private InputMethodManager imm;
    /**
     * 存放当前activity加载的图片地址
     */
    protected  List<String> recycleUrls;
    protected MCThemeResource themeResource;
    private MCForumReceiver forumReceiver;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected PermService permService;
    protected Intent intent;
    /**
     * 当前任务是否在运行中
     */	
	private boolean isAppInForeground() {
		// Looks only at the single topmost task and returns true when that task's top activity
		// belongs to this app's package; a null or empty list counts as background.
		ActivityManager actManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = actManager
				.getRunningTasks(1);
		if (runningTasks != null && !runningTasks.isEmpty()) {
			ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
			String pkgName = taskInfo.topActivity.getPackageName();
			boolean isForground = pkgName.equals(getApplicationContext().getPackageName());
			if (isForground) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回键
	 */
	protected void back() {
		// A showing dialog is dismissed first, so one back press closes the dialog and a second
		// one finishes the activity.
		if (myDialog != null && myDialog.isShowing()) {
			hideProgressDialog();
		} else {
			finish();
		}
	}
	
	/**
	 * 清除所有提醒消息
	 */
    public void clearNotification(){
    	NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	// Only the message count, @mention and reply notifications are cleared.
    	mNotificationManager.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
    	mNotificationManager.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
    	mNotificationManager.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
	}
	
	@Override
	public void finish() {
		super.finish();
		// onBackPressed makes the same call with false, while onCreate makes it with true.
		MCForumHelper.setAnimation(this, false);
	}
	
	/**
	 * hide progress dialog
	 */
	protected void hideProgressDialog() {
		if(myDialog != null){
			// cancel also fires any cancel listener; the field is not cleared, so back() relies on
			// isShowing rather than on null.
			myDialog.cancel();
		}
	}
	
	/**
	 * hide soft keyboard
	 */
	public void hideSoftKeyboard() {
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * init data
	 */
	protected abstract void initData();

	protected void initNavView(Activity act,MCResource resource, MCThemeResource themeResource) {
		MCForumHelper.initNav(act, resource, themeResource);
	}

	/**
	 * init view
	 */
	protected abstract void initViews();

	/**
	 * init view actions
	 */
	protected abstract void initWidgetActions();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MCForumHelper.setAnimation(this, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCResource.getInstance(this);
		themeResource = MCThemeResource.getInstance(this, "packageName");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		appKey = new ForumServiceImpl().getForumKey(this);
		mHandler = new Handler();
		
		// Activities join the application's list only when logoutApp() is true and the application
		// exists; onDestroy removes them under the same condition, so both checks must stay in
		// step for finishAllActivity to reach each live activity.
		if(MCForumHelper.logoutApp()&&McForumApplication.getInstance()!= null) {
			McForumApplication.getInstance().addAcitvity(this);
		}		
	
		recycleUrls = new ArrayList<String>();
		// The loader is keyed by this instance's toString(), so each activity instance gets its
		// own key.
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(
				getApplicationContext(), toString());
		forumReceiver = new MCForumReceiver(this);
		
		// Window features must be requested before any content view is set, so this precedes the
		// subclass hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Stored before initData so subclasses can read the launch extras there.
		intent = getIntent();
		initData();
		initViews();
		initNavView(this,resource,themeResource);
		initWidgetActions();
		
		// Runs after initViews because it looks up views that exist only once the layout is set.
		onTheme();
		
		MCForumHelper.setAnimation(this, true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = false;
		if(MCForumHelper.logoutApp()) {
			// Item id 2 is the one onOptionsItemSelected maps to closing every tracked activity.
			menu.add(0, 2, 0, resource.getStringId("mc_forum_user_logout_app"));
			res = true;
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(MCForumHelper.logoutApp()&&McForumApplication.getInstance()!= null) {
			McForumApplication.getInstance().remove(this);
		}		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			McForumApplication.getInstance().finishAllActivity();
			break;
		}
		// Every selection returns true, so items other than 2 are consumed with no action.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered on each pause and registered again on each resume, keeping the receiver
		// active only while the activity is in front.
		forumReceiver.unregBroadcastReceiver();
		
		// The flag is cleared only when another package owns the top task, so moving between this
		// app's own activities leaves it set.
		if(!isAppInForeground()){
			MCForumHelper.getForumConfig().setApplicationVisible(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		forumReceiver.regBroadcastReceiver();
		if(isAppInForeground())
		{
			// Permissions are fetched once per return from the background: the flag is false only
			// after a pause saw another app on top, and it is set true right after the fetch.
			if (!MCForumHelper.getForumConfig().getApplicationVisible()) {
				permService = new PermServiceImpl(this);
				permService.getPerm();
				MCForumHelper.getForumConfig().setApplicationVisible(true);
			}
		}
	}
	
	protected void onTheme() {
		try {
			// Any exception, such as a NullPointerException from a layout lacking one of these
			// views, stops theming at that step and is ignored, leaving the remaining views
			// unthemed.
			findViewById(resource.getViewId("mc_forum_top_bar_box")).setBackgroundDrawable(themeResource.getDrawable("mc_forum_top_bar_bg"));
			findViewById(resource.getViewId("mc_forum_back_btn")).setBackgroundDrawable(themeResource.getDrawable("mc_forum_top_bar_button1"));
			((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setTextColor(themeResource.getColor("mc_forum_tool_bar_normal_color"));
		} catch (Exception e) {
		}
	}
	
	/**
	 * show progress dialog
	 * @param messageName the message name
	 */
	protected void showProgressDialog(String messageName, final AsyncTask task) {
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(getResources().getString(resource.getStringId("mc_forum_dialog_tip")));
		// messageName is a string resource name resolved through MCResource, not display text.
		myDialog.setMessage(getResources().getString(resource.getStringId(messageName)));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Returning true consumes every key sent to the dialog. Back hides it, cancels the
			// task if it has not finished, and also finishes the activity when the task is a
			// UserMyInfoActivity.LoadAsyncTask.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if(task != null && task.getStatus() != AsyncTask.Status.FINISHED)
						task.cancel(true);
					if(task instanceof UserMyInfoActivity.LoadAsyncTask)
						finish();
				}
				return true;
			}
		});
		myDialog.show();
	}
	
	/**
	 * show soft keyboard
	 */
	public void showSoftKeyboard() {
		if (getCurrentFocus() != null) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * show soft keyboard
	 */
	public void showSoftKeyboard(View editText) {
		// Focus is requested first because showSoftInput acts on the view that holds focus.
		editText.requestFocus();
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * warn message
	 */
	protected void warnMessageById(String str) {
		// The int overload of Toast.makeText treats the value as a string resource id, so str is a
		// resource name; warnMessageByStr shows literal text instead.
		Toast.makeText(this, resource.getStringId(str), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * warn message
	 */
	protected void warnMessageByStr(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
}
