/*
 * Sends one pin change for a topic in a board and lets the base class report the outcome.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Pins (flag 1) or unpins (0) a topic.
 */
public class TopTopicAsyncTask extends ManageAsyncTask {

	private long topicId;
	private long boardId;
	private int flag;

	public TopTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int flag) {
		super(context, resource);
		this.topicId = topicId;
		this.boardId = boardId;
		this.flag = flag;
	}

	@Override
	protected String request() {
		// The service takes the board before the topic, the reverse of the constructor's order.
		// flag is passed through unchanged.
		return moderatorService.topTopic(boardId, topicId, flag);
	}
}
