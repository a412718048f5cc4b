/*
 * A single callback carrying the code of the manage action that succeeded.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told which manage action succeeded on a topic (1 deleted, 2/3 top on/off, 4/5 essence on/off,
 * 6 closed, 7 reopened).
 */
public interface TopicManageDelegate {

	void topicManageDelegate(int delType);
}
