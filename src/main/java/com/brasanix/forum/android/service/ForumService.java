/*
 * Declares reading the forum key and fetching the board list; both take a Context on each call
 * instead of the implementation holding one.
 */
package com.brasanix.forum.android.service;

import android.content.Context;

import com.brasanix.forum.android.model.BoardModel;

import java.util.List;

public interface ForumService {

	String getForumKey(Context context);

	/**
	 * The forum's boards, category by category; a failed request gives one model carrying the
	 * error code.
	 */
	List<BoardModel> getBoardList(Context context);
}
