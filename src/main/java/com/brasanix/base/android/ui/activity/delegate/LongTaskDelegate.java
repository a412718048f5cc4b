/*
 * Callback pair for a task that yields a picture URL or fails.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told how the long picture request ended: its URL, or a failure.
 */
public interface LongTaskDelegate {

	void executeSuccess(String longPicUrl);

	void executeFail();
}
