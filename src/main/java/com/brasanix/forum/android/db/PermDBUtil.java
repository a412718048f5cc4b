/*
 * Saves and reads one JSON string in a private preferences file; every getInstance call is a new
 * wrapper over that same file.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last permission JSON the server sent.
 */
public class PermDBUtil {

	private static final String PREFS = "mc_forum_perm";
	private static final String PERM_JSON = "perm_json";
	private SharedPreferences prefs;

	private PermDBUtil(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static PermDBUtil getInstance(Context context) {
		return new PermDBUtil(context);
	}

	public boolean updatePermJsonString(String json) {
		// commit writes synchronously and returns false when the write fails.
		return prefs.edit().putString(PERM_JSON, json).commit();
	}

	public String getPermJsonString() {
		return prefs.getString(PERM_JSON, null);
	}
}
