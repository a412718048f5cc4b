package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.ModeratorService;

/**
 * Board moderators come with the moderator settings; until then no user moderates a board.
 */
public class ModeratorServiceImpl implements ModeratorService {

	public ModeratorServiceImpl(Context context) {
	}

	@Override
	public boolean BoardPermission(long boardId, long userId) {
		return false;
	}
}
