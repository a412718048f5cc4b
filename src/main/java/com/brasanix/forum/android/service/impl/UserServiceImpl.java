package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.util.StringUtil;

public class UserServiceImpl implements UserService {

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean isLogin() {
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
	public String getNickname() {
		return SharedPreferencesDB.getInstance(context).getNickname();
	}
}
