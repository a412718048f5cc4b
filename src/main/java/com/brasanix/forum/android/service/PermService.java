/*
 * Declares fetching and keeping the user's permissions, then reading single values and the group
 * type back from the kept copy without asking the server.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PermModel;

public interface PermService {

	/**
	 * Fetches the user's permissions from the server and keeps them.
	 */
	PermModel getPerm();

	/**
	 * The kept value of action ("visit", "post", "read", "reply", "upload", "download") for the
	 * user group (scope "usergroup") or a board (scope "boards", id the board id).
	 */
	int getPermNum(String scope, String action, long id);

	String getGroupType();
}
