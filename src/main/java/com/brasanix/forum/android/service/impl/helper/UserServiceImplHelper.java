/*
 * Turns the server's user replies into UserInfoModel objects. saveLoginUser also stores the
 * session through SharedPreferencesDB, getUserInfo reads one profile, and getUserList reads a page
 * of them; the last two both go through parseUserInfo. Each first asks formJsonRS for an error
 * code: an empty code means success, and any other code comes back on a model instead of data, so
 * callers check getErrorCode before reading fields.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserServiceImplHelper extends BaseJsonHelper {

	/**
	 * Keeps the login of a login, register or platform sign-in reply and returns its user; a
	 * failed reply gives a model carrying only the error code, a reply that is no JSON null.
	 */
	public static UserInfoModel saveLoginUser(Context context, String jsonStr) {
		// "-1" gets its own branch here, because this method gives null for it, while the other
		// methods turn it into an error model.
		String errorCode = formJsonRS(jsonStr);
		if (errorCode.equals("-1")) {
			return null;
		}
		UserInfoModel model = new UserInfoModel();
		if (errorCode.length() > 0) {
			model.setErrorCode(errorCode);
			return model;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			model.setUserId(json.optLong("uid"));
			model.setNickname(json.optString("nickname"));
			model.setRoleNum(json.optInt("role_num"));
			model.setIcon(json.optString("icon"));
			model.setGender(json.optInt("gender"));
			model.setRegister(json.optInt("register") == 1);
			// The token is read with getString, not optString, so a reply without a token throws
			// and this method returns null having stored nothing.
			SharedPreferencesDB.getInstance(context).saveUserAccess(model.getUserId(), json.getString("token"),
					model.getRoleNum(), model.getNickname());
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The opt getters leave a missing key at 0, false or an empty string, so a partial user object
	 * never throws. is_follow counts as following only when it is exactly 1.
	 */
	public static UserInfoModel parseUserInfo(JSONObject json) {
		UserInfoModel model = new UserInfoModel();
		model.setUserId(json.optLong("uid"));
		model.setNickname(json.optString("nickname"));
		model.setIcon(json.optString("icon"));
		model.setGender(json.optInt("gender"));
		model.setSignature(json.optString("signature"));
		model.setRoleNum(json.optInt("role_num"));
		model.setLevel(json.optInt("level"));
		model.setTopicNum(json.optInt("topic_num"));
		model.setReplyNum(json.optInt("reply_num"));
		model.setFansNum(json.optInt("fans_num"));
		model.setFollow(json.optInt("is_follow") == 1);
		model.setDistance(json.optLong("distance"));
		return model;
	}

	/**
	 * A user reply's profile, or a model carrying only the error code.
	 */
	public static UserInfoModel getUserInfo(String jsonStr) {
		String errorCode = formJsonRS(jsonStr);
		UserInfoModel model = new UserInfoModel();
		try {
			if (errorCode.length() == 0) {
				return parseUserInfo(new JSONObject(jsonStr));
			}
		} catch (Exception e) {
			// A reply that passes formJsonRS but isn't a readable JSON object comes back as error
			// code "-1".
			errorCode = "-1";
		}
		model.setErrorCode(errorCode);
		return model;
	}

	/**
	 * A page of users; the first element carries errorCode and hasNext.
	 */
	public static List<UserInfoModel> getUserList(String jsonStr) {
		List<UserInfoModel> list = new ArrayList<UserInfoModel>();
		String errorCode = formJsonRS(jsonStr);
		try {
			if (errorCode.length() == 0) {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray array = json.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					list.add(parseUserInfo(array.getJSONObject(i)));
				}
				// has_next goes on the first element only, so an empty page gives an empty list
				// with no error element and callers must check the size before get(0).
				if (!list.isEmpty()) {
					list.get(0).setHasNext(json.optInt("has_next"));
				}
				return list;
			}
		} catch (Exception e) {
			errorCode = "-1";
		}
		UserInfoModel model = new UserInfoModel();
		model.setErrorCode(errorCode);
		list.add(model);
		return list;
	}
}
