/*
 * Turns a UserInfoModel into the JSON string kept for a user's personal information, under the
 * keys uid, nickname, gender, icon and signature.
 */
package com.brasanix.forum.android.db.helper;

import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONObject;

public class UserJsonDBHelper {

	/**
	 * The profile as the JSON the phone keeps.
	 */
	public static String buildPersonalInfo(UserInfoModel model) {
		JSONObject json = new JSONObject();
		// If any step throws, including on a null model, the keys added so far stay and the string
		// is still returned, so a failure yields partial JSON or "{}" instead of an exception.
		try {
			json.put("uid", model.getUserId());
			json.put("nickname", model.getNickname());
			json.put("gender", model.getGender());
			json.put("icon", model.getIcon());
			json.put("signature", model.getSignature());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
