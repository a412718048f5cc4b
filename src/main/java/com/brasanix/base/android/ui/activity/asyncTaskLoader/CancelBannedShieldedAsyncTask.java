package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * Lifts a user's ban (type 4) or block (type 1) in a board. Empty for now: the request comes with the management screens.
 */
public class CancelBannedShieldedAsyncTask extends AsyncTask<Void, Void, Void> {

	public CancelBannedShieldedAsyncTask(Context context, MCResource resource, int type, long userId, int boardId) {
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
