/*
 * Declares the logged-in user's state and the requests about users. Logging in, registering and
 * signing in through a platform each keep the login on the phone, and the other calls read the
 * kept login's id, role and nickname or act as that user: editing one's own profile, following,
 * reading a profile, and finding nearby users with a kept copy of the last page brought. Calls
 * that send return null on success and the error code otherwise.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface UserService {

	/**
	 * Whether a login is kept on the phone.
	 */
	boolean isLogin();

	/**
	 * The user id of the kept login.
	 */
	long getLoginUserId();

	/**
	 * The kept login's role number, the value the administrator checks compare against 8 and 16.
	 */
	int getRoleNum();

	/**
	 * Administrators have role 8 or 16, super administrators 16.
	 */
	boolean currentUserIsAdmin();

	boolean currentUserIsSuperAdmin();

	/**
	 * The kept login's nickname.
	 */
	String getNickname();

	/**
	 * Logs in with the MD5 of the password and keeps the login; the model carries an error code
	 * when the server refuses.
	 */
	UserInfoModel login(String email, String password);

	/**
	 * Registers with the MD5 of the password and keeps the new user's login.
	 */
	UserInfoModel regUser(String email, String password);

	/**
	 * Changes the logged-in user's profile (userId -1: the logged-in user, the only one a user may
	 * change); null on success, otherwise the error code.
	 */
	String updateUser(String nickname, String icon, int gender, String signature, int userId);

	/**
	 * The user of a platform sign-in's JSON, whose login is then kept; null when it holds none.
	 */
	UserInfoModel parseOpenplatformUserInfo(String json);

	/**
	 * The logged-in user follows the user; null on success, otherwise the error code.
	 */
	String followUser(long followUserId);

	/**
	 * The logged-in user stops following the user; null on success, otherwise the error code.
	 */
	String unfollowUser(long followUserId);

	/**
	 * The user's profile with the counts of topics, replies and followers, and whether the
	 * logged-in user follows them; on failure a model carrying only the error code.
	 */
	UserInfoModel getUserInfo(long userId);

	/**
	 * Reports the position and brings a page of the users near it, nearest first; the first
	 * element carries errorCode and hasNext.
	 */
	List<UserInfoModel> getSurroudUser(long userId, double longitude, double latitude, int radius, int page,
			int pageSize);

	/**
	 * The page getSurroudUser last brought for the user, kept on the phone; null when none is kept.
	 */
	List<UserInfoModel> getLocalSurroudUser(long userId, int page, int pageSize);

	/**
	 * The users the logged-in user follows, to @mention; a failed request gives one model carrying
	 * the error code.
	 */
	List<UserInfoModel> getMentionFriendList();
}
