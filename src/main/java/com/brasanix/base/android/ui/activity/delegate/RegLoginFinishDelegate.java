/*
 * A single callback through which another screen closes the implementer.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Lets the register screen close the login screen that opened it.
 */
public interface RegLoginFinishDelegate {
	void activityFinish();
}
