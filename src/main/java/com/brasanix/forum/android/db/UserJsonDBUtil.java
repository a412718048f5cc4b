/*
 * Stores a profile JSON string in the app-private SharedPreferences file named by PREFS, under a
 * key built from type and user id, so a later save for the same pair overwrites the earlier one.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last known JSON of users' profiles on the phone, one per user and kind.
 */
public class UserJsonDBUtil {

	private static final String PREFS = "mc_forum_user_json";
	private SharedPreferences prefs;

	private UserJsonDBUtil(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new object, but every instance opens the same preferences file.
	 */
	public static UserJsonDBUtil getInstance(Context context) {
		return new UserJsonDBUtil(context);
	}

	/**
	 * type 1 is the user's personal information.
	 */
	public boolean savePersonalInfo(long userId, int type, String json) {
		// For type 1 and user 42 the key is "1_42"; commit writes synchronously and returns false
		// if the write fails.
		return prefs.edit().putString(type + "_" + userId, json).commit();
	}
}
