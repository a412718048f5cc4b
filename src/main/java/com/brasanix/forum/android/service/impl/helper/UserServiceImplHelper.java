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
			SharedPreferencesDB.getInstance(context).saveUserAccess(model.getUserId(), json.getString("token"),
					model.getRoleNum(), model.getNickname());
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The reply's "list" of users (uid, nickname); a failed reply gives one model carrying the
	 * error code.
	 */
	public static List<UserInfoModel> getUserList(String jsonStr) {
		List<UserInfoModel> list = new ArrayList<UserInfoModel>();
		String errorCode = formJsonRS(jsonStr);
		try {
			JSONArray array = new JSONObject(jsonStr).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				UserInfoModel model = new UserInfoModel();
				model.setUserId(array.getJSONObject(i).optLong("uid"));
				model.setNickname(array.getJSONObject(i).optString("nickname"));
				list.add(model);
			}
		} catch (Exception e) {
			UserInfoModel model = new UserInfoModel();
			model.setErrorCode(errorCode.length() > 0 ? errorCode : "-1");
			list.add(model);
		}
		return list;
	}
}
