package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Deletes a topic for good. Empty for now: the request comes with the management screens.
 */
public class PhysicalDelTopicAsyncTask extends AsyncTask<Void, Void, Void> {

	public PhysicalDelTopicAsyncTask(Context context, MCResource resource, long topicId) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
