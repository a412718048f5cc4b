/*
 * Base class for moderator actions. A subclass supplies request(), which runs on the background
 * thread against the ModeratorService built in the constructor. This class then turns the result
 * into a toast and a delegate callback on the UI thread. A null result is success, and anything
 * else is an error code converted to readable text.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * One manage request: its result shows as a toast and goes to the delegate, if one is set.
 */
public abstract class ManageAsyncTask extends AsyncTask<Void, Void, String> {

	protected Context context;
	protected MCResource resource;
	protected ModeratorService moderatorService;
	private TaskExecuteDelegate taskExecuteDelegate;

	public ManageAsyncTask(Context context, MCResource resource) {
		this.context = context;
		this.resource = resource;
		// Built once per task from the given context, so a subclass's request() always has a
		// service to call.
		moderatorService = new ModeratorServiceImpl(context);
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	/**
	 * null on success, otherwise the error code.
	 */
	protected abstract String request();

	@Override
	protected String doInBackground(Void... params) {
		return request();
	}

	@Override
	protected void onPostExecute(String result) {
		// The toast always shows, whether or not a delegate is set.
		Toast.makeText(context, result == null ? resource.getString("mc_forum_operation_succ")
				: MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
		// With no delegate the toast is the only feedback, so a caller may skip
		// setTaskExecuteDelegate.
		if (taskExecuteDelegate == null) {
			return;
		}
		if (result == null) {
			taskExecuteDelegate.executeSuccess();
		} else {
			taskExecuteDelegate.executeFail();
		}
	}
}
