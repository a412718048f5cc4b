/*
 * Follows a user off the UI thread and reports the outcome twice, as a short toast and then
 * through the delegate. The constructor keeps what the request and the toast need.
 * setTaskExecuteDelegate must be called before execute, because onPostExecute calls the delegate
 * without a null check. doInBackground returns the service's error code, where null means success,
 * and onPostExecute on the UI thread chooses both the message and the callback from it.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * The logged-in user follows another; a toast tells how it went.
 */
public class FollowUserAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private MCResource resource;
	private long followUserId;
	private String followUserNickName;
	private TaskExecuteDelegate taskExecuteDelegate;

	public FollowUserAsyncTask(Context context, MCResource resource, long currentUserId, long followUserId,
			String followUserNickName) {
		this.context = context;
		this.resource = resource;
		this.followUserId = followUserId;
		this.followUserNickName = followUserNickName;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	@Override
	protected String doInBackground(Void... params) {
		// A new UserServiceImpl is made for each run. Its result, null or an error code, passes
		// unchanged to onPostExecute.
		return new UserServiceImpl(context).followUser(followUserId);
	}

	@Override
	protected void onPostExecute(String errorCode) {
		if (errorCode == null) {
			// The success text is a string resource with the followed user's nickname filled in by
			// MCStringBundleUtil.
			Toast.makeText(context, MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_follow_succ"),
					followUserNickName, context), Toast.LENGTH_SHORT).show();
			taskExecuteDelegate.executeSuccess();
		} else {
			// The raw error code is turned into readable text before it is shown.
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, errorCode), Toast.LENGTH_SHORT).show();
			taskExecuteDelegate.executeFail();
		}
	}
}
