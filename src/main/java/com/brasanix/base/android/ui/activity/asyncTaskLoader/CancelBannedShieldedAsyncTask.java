/*
 * Gives ManageAsyncTask its request, a moderator service call that lifts a user's restriction in a
 * board, using the type, user and board fixed at construction.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Lifts a user's ban (type 4) or block (type 1) in a board.
 */
public class CancelBannedShieldedAsyncTask extends ManageAsyncTask {

	private int type;
	private long userId;
	private int boardId;

	public CancelBannedShieldedAsyncTask(Context context, MCResource resource, int type, long userId, int boardId) {
		super(context, resource);
		this.type = type;
		this.userId = userId;
		this.boardId = boardId;
	}

	@Override
	protected String request() {
		return moderatorService.cancelBannedShielded(type, userId, boardId);
	}
}
