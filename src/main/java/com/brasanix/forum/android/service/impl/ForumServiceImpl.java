/*
 * Reads the forum key from SharedPreferencesDB and fetches the board list through the requester,
 * handing the raw reply to the helper to parse. It holds no fields, so the Context comes with
 * every call.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.ForumRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.impl.helper.ForumServiceImplHelper;

import java.util.List;

public class ForumServiceImpl implements ForumService {

	@Override
	public String getForumKey(Context context) {
		return SharedPreferencesDB.getInstance(context).getForumKey();
	}

	@Override
	public List<BoardModel> getBoardList(Context context) {
		return ForumServiceImplHelper.getBoardList(ForumRestfulApiRequester.getBoardList(context));
	}
}
