/*
 * Stores one long per user and topic in a private preferences file, under the key userId_topicId.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per user and poll topic, the time until which the user may not vote again.
 */
public class PollPostsDBUtil {

	private static final String PREFS = "mc_forum_poll_posts";
	private SharedPreferences prefs;

	private PollPostsDBUtil(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static PollPostsDBUtil getInstance(Context context) {
		return new PollPostsDBUtil(context);
	}

	/**
	 * 0 when the user has not voted here.
	 */
	public long getposts(long topicId, long userId) {
		// Arguments come topic first here and user first in updatePosts, but both build the key
		// user first: user 7, topic 42 gives 7_42.
		return prefs.getLong(userId + "_" + topicId, 0);
	}

	public boolean updatePosts(long userId, long topicId, long limitTime, long currentTime) {
		return prefs.edit().putLong(userId + "_" + topicId, limitTime).commit();
	}
}
