/*
 * Gives ManageAsyncTask its request: a moderator service call that closes or reopens one topic,
 * with the ids and flag fixed at construction.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Closes (flag 1) or reopens (0) a topic.
 */
public class CloseTopicAsyncTask extends ManageAsyncTask {

	private long topicId;
	private long boardId;
	private int flag;

	public CloseTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int flag) {
		super(context, resource);
		this.topicId = topicId;
		this.boardId = boardId;
		this.flag = flag;
	}

	@Override
	protected String request() {
		// The service takes the board first and the topic second, the reverse of this
		// constructor's order.
		return moderatorService.closeTopic(boardId, topicId, flag);
	}
}
