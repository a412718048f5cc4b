/*
 * Sends the message requests: the heartbeat, the notice list of a given type, and a private
 * message to one user, each through doPostRequest.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class HeartMsgRestfulApiRequester extends BaseRestfulApiRequester {

	public static String heartBeat(Context context) {
		return doPostRequest("message/heartbeat.do", new HashMap<String, String>(), context);
	}

	/**
	 * type 0: replies to the user's topics, 1: posts that @mention the user.
	 */
	public static String getNoticeList(Context context, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		return doPostRequest("message/notice.do", params, context);
	}

	public static String sendMessage(Context context, long toUserId, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toUserId", toUserId + "");
		// A null content goes out as an empty value through doPostRequest.
		params.put("content", content);
		return doPostRequest("message/send.do", params, context);
	}
}
