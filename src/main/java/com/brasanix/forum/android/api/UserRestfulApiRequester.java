/*
 * Wraps the user requests: login, registration, profile update, follow and unfollow, user info,
 * nearby users and the mention list. Each builds its own field map with numbers as decimal strings
 * and posts it through doPostRequest, which adds the forum key and any stored token.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class UserRestfulApiRequester extends BaseRestfulApiRequester {

	public static String login(Context context, String email, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		// When a token is already stored, doPostRequest adds it to this login as well.
		params.put("email", email);
		params.put("password", password);
		return doPostRequest("user/login.do", params, context);
	}

	public static String regUser(Context context, String email, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		return doPostRequest("user/register.do", params, context);
	}

	public static String updateUser(Context context, String nickname, String icon, int gender, String signature) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Null profile fields go out as empty values, and the gender is sent as its number.
		params.put("nickname", nickname);
		params.put("icon", icon);
		params.put("gender", gender + "");
		params.put("signature", signature);
		return doPostRequest("user/update.do", params, context);
	}

	public static String followUser(Context context, long followUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("followUserId", followUserId + "");
		return doPostRequest("user/follow.do", params, context);
	}

	public static String unfollowUser(Context context, long followUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("followUserId", followUserId + "");
		return doPostRequest("user/unfollow.do", params, context);
	}

	public static String getUserInfo(Context context, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		return doPostRequest("user/info.do", params, context);
	}

	public static String getSurroundUser(Context context, long userId, double longitude, double latitude,
			int radius, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		// Coordinates use Java's double text, e.g. 116.4 becomes "116.4" but 0.0001 becomes
		// "1.0E-4".
		params.put("longitude", longitude + "");
		params.put("latitude", latitude + "");
		params.put("radius", radius + "");
		params.put(PAGE, page + "");
		params.put(PAGE_SIZE, pageSize + "");
		return doPostRequest("lbs/surround.do", params, context);
	}

	public static String getMentionFriendList(Context context) {
		// Sends only the forum key and any stored token.
		return doPostRequest("user/mentionfriends.do", new HashMap<String, String>(), context);
	}
}
