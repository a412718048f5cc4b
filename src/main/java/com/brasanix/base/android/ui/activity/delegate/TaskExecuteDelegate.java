/*
 * Outcome callbacks used by ManageAsyncTask and FollowUserAsyncTask.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told how a background task ended.
 */
public interface TaskExecuteDelegate {

	void executeSuccess();

	void executeFail();
}
