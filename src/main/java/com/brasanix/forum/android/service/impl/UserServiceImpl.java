/*
 * Answers questions about the signed-in user from values stored in SharedPreferencesDB, and sends
 * account, follow and user-list requests through UserRestfulApiRequester, turning the JSON replies
 * into models or error codes. Login, registration and open-platform sign-in share one path:
 * UserServiceImplHelper.saveLoginUser, then afterLogin. Nearby users are cached per user id in a
 * private preferences file that getSurroudUser writes and getLocalSurroudUser reads.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.UserRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.UserServiceImplHelper;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class UserServiceImpl implements UserService {

	private static final String LOCAL_PREFS = "mc_forum_user_local";
	private static final String SURROUND_USER = "surround_user_";

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean isLogin() {
		// Being logged in means only that a non-empty access token is stored; the token is not
		// checked with the server here.
		return !StringUtil.isEmpty(SharedPreferencesDB.getInstance(context).getAccessToken());
	}

	@Override
	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	@Override
	public int getRoleNum() {
		return SharedPreferencesDB.getInstance(context).getRoleNum();
	}

	@Override
	public boolean currentUserIsAdmin() {
		// Both checks compare the stored role number with a threshold, so a role number of 16 or
		// more counts as both admin and super admin.
		return getRoleNum() >= 8;
	}

	@Override
	public boolean currentUserIsSuperAdmin() {
		return getRoleNum() >= 16;
	}

	@Override
	public String getNickname() {
		return SharedPreferencesDB.getInstance(context).getNickname();
	}

	@Override
	public UserInfoModel login(String email, String password) {
		return afterLogin(UserServiceImplHelper.saveLoginUser(context,
				UserRestfulApiRequester.login(context, email, password)));
	}

	@Override
	public UserInfoModel regUser(String email, String password) {
		return afterLogin(UserServiceImplHelper.saveLoginUser(context,
				UserRestfulApiRequester.regUser(context, email, password)));
	}

	/**
	 * A new login brings the permissions of the user's group.
	 */
	private UserInfoModel afterLogin(UserInfoModel model) {
		// A null model or a non-empty error code means the sign-in failed, so no permission
		// request is made.
		if (model != null && StringUtil.isEmpty(model.getErrorCode())) {
			new PermServiceImpl(context).getPerm();
		}
		return model;
	}

	@Override
	public String updateUser(String nickname, String icon, int gender, String signature, int userId) {
		String errorCode = BaseJsonHelper.formJsonRS(
				UserRestfulApiRequester.updateUser(context, nickname, icon, gender, signature));
		// An error code from formJsonRS, including -1 for an unreadable reply, is passed back and
		// the stored nickname stays as it was.
		if (!StringUtil.isEmpty(errorCode)) {
			return errorCode;
		}
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		// Only the nickname changes: the id, token and role number are read back from the store
		// and saved again with it.
		db.saveUserAccess(db.getUserId(), db.getAccessToken(), db.getRoleNum(), nickname);
		return null;
	}

	@Override
	public UserInfoModel parseOpenplatformUserInfo(String json) {
		UserInfoModel model = afterLogin(UserServiceImplHelper.saveLoginUser(context, json));
		// Unlike login, a failed open-platform reply gives null rather than a model carrying its
		// error code.
		return model == null || !StringUtil.isEmpty(model.getErrorCode()) ? null : model;
	}

	@Override
	public String followUser(long followUserId) {
		String errorCode = BaseJsonHelper.formJsonRS(UserRestfulApiRequester.followUser(context, followUserId));
		// Success comes back as null, so callers get either null or an error code.
		return StringUtil.isEmpty(errorCode) ? null : errorCode;
	}

	@Override
	public String unfollowUser(long followUserId) {
		String errorCode = BaseJsonHelper.formJsonRS(UserRestfulApiRequester.unfollowUser(context, followUserId));
		return StringUtil.isEmpty(errorCode) ? null : errorCode;
	}

	@Override
	public UserInfoModel getUserInfo(long userId) {
		return UserServiceImplHelper.getUserInfo(UserRestfulApiRequester.getUserInfo(context, userId));
	}

	@Override
	public List<UserInfoModel> getSurroudUser(long userId, double longitude, double latitude, int radius,
			int page, int pageSize) {
		String json = UserRestfulApiRequester.getSurroundUser(context, userId, longitude, latitude, radius, page,
				pageSize);
		// Only a successful first page is cached, replacing what was kept for that user id; later
		// pages and failed replies never overwrite it.
		if (page == 1 && StringUtil.isEmpty(BaseJsonHelper.formJsonRS(json))) {
			context.getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).edit()
					.putString(SURROUND_USER + userId, json).commit();
		}
		return UserServiceImplHelper.getUserList(json);
	}

	@Override
	public List<UserInfoModel> getLocalSurroudUser(long userId, int page, int pageSize) {
		String json = context.getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).getString(
				SURROUND_USER + userId, null);
		// Null means no first page has been cached for this user yet.
		return json == null ? null : UserServiceImplHelper.getUserList(json);
	}

	@Override
	public List<UserInfoModel> getMentionFriendList() {
		return UserServiceImplHelper.getUserList(UserRestfulApiRequester.getMentionFriendList(context));
	}
}
