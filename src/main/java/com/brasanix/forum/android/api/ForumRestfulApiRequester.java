/*
 * Asks for the forum start-up data and the board list; neither sends fields of its own, so only
 * the forum key and any stored token go out.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class ForumRestfulApiRequester extends BaseRestfulApiRequester {

	/**
	 * The forum's start-up data: the key check and the pay state.
	 */
	public static String initForum(Context context) {
		return doPostRequest("forum/init.do", new HashMap<String, String>(), context);
	}

	/**
	 * The boards in their categories.
	 */
	public static String getBoardList(Context context) {
		return doPostRequest("board/list.do", new HashMap<String, String>(), context);
	}
}
