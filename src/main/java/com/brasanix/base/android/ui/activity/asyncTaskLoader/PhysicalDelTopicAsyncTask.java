/*
 * Runs the physical delete through the inherited moderator service and, on success, finishes the
 * activity that started the task.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.app.Activity;
import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Deletes a topic for good; the topic's screen then closes.
 */
public class PhysicalDelTopicAsyncTask extends ManageAsyncTask {

	private long topicId;

	public PhysicalDelTopicAsyncTask(Context context, MCResource resource, long topicId) {
		super(context, resource);
		this.topicId = topicId;
	}

	@Override
	protected String request() {
		return moderatorService.physicalDelTopic(topicId);
	}

	@Override
	protected void onPostExecute(String result) {
		// The toast and delegate run first, so they are told before the screen closes.
		super.onPostExecute(result);
		// Only a success closes the screen, and only when the context is an Activity. Any other
		// context gets just the toast.
		if (result == null && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
