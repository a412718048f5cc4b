/*
 * Fetches permissions with no extra fields, only the forum key and any stored token.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class PermRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getPerm(Context context) {
		return doPostRequest("user/perm.do", new HashMap<String, String>(), context);
	}
}
