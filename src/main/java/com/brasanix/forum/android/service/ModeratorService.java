package com.brasanix.forum.android.service;

public interface ModeratorService {

	/**
	 * Whether the user moderates the board.
	 */
	boolean BoardPermission(long boardId, long userId);
}
