package com.brasanix.forum.android.service;

public interface UserService {

	boolean isLogin();

	long getLoginUserId();

	int getRoleNum();

	String getNickname();
}
