/*
 * Asks for a page of a user's feed, sending the user id, page and page size as decimal strings
 * through doPostRequest.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class FeedsRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getUserFeed(Context context, long userId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put(PAGE, page + "");
		params.put(PAGE_SIZE, pageSize + "");
		return doPostRequest("feed/user.do", params, context);
	}
}
