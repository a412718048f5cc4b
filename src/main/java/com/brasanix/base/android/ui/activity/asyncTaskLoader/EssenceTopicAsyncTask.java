/*
 * Gives ManageAsyncTask its request: a moderator service call that sets or clears a topic's best
 * mark, with the ids and flag fixed at construction.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Marks (flag 1) or unmarks (0) a topic as best.
 */
public class EssenceTopicAsyncTask extends ManageAsyncTask {

	private long topicId;
	private long boardId;
	private int flag;

	public EssenceTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int flag) {
		super(context, resource);
		this.topicId = topicId;
		this.boardId = boardId;
		this.flag = flag;
	}

	@Override
	protected String request() {
		// As with closeTopic, the service takes the board before the topic, the reverse of this
		// constructor's order.
		return moderatorService.essenceTopic(boardId, topicId, flag);
	}
}
