package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.json.JSONObject;

public class ForumServiceImplHelper extends BaseJsonHelper {

	/**
	 * Keeps the forum id and the pay state of the start-up reply; returns the reply's error code, or "".
	 */
	public static String savePayState(Context context, String json) {
		String errorCode = formJsonRS(json);
		if (errorCode.length() > 0) {
			return errorCode;
		}
		try {
			JSONObject reply = new JSONObject(json);
			JSONObject payState = reply.getJSONObject("pay_state");
			SharedPreferencesDB.getInstance(context).setForumid(reply.optLong("forum_id"));
			SharedPreferencesDB.getInstance(context).setPayState(payState.optInt("power_by", 1) == 1,
					payState.optInt("loading_page") == 1, payState.optString("loading_page_image"),
					payState.optString("img_url"));
			return "";
		} catch (Exception e) {
			return "-1";
		}
	}
}
