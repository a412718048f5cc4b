package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * Pins (flag 1) or unpins (0) a topic. Empty for now: the request comes with the management screens.
 */
public class TopTopicAsyncTask extends AsyncTask<Void, Void, Void> {

	public TopTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int flag) {
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
