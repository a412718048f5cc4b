package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * Marks (flag 1) or unmarks (0) a topic as best. Empty for now: the request comes with the management screens.
 */
public class EssenceTopicAsyncTask extends AsyncTask<Void, Void, Void> {

	public EssenceTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int flag) {
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
