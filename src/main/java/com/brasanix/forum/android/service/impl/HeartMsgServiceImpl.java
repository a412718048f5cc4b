/*
 * Serves private messages from a local store through HeartMsgDBUtil and notices from the server.
 * Every query and insert is scoped to owner(), the user id kept in SharedPreferencesDB, so
 * messages of one login are not mixed with another's on the same phone. Unread rows are those with
 * is_read 0: saveMessageList adds incoming messages, updateMessage marks them read one id at a
 * time, and sendMessage stores the user's own message already flagged read.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.HeartMsgRestfulApiRequester;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;

import java.util.List;

public class HeartMsgServiceImpl implements HeartMsgService {

	private Context context;
	private HeartMsgDBUtil db;

	public HeartMsgServiceImpl(Context context) {
		this.context = context;
		db = HeartMsgDBUtil.getInstance(context);
	}

	/**
	 * Read on every call rather than once in the constructor, so a change of login between calls
	 * takes effect at once.
	 */
	private long owner() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	@Override
	public List<HeartMsgModel> getHeartBeatListLocally() {
		return db.getMessages("owner_id = ? AND is_read = 0", owner() + "");
	}

	@Override
	public List<HeartMsgModel> getMessageList(long chatUserId) {
		// Both placeholders get their values as decimal strings, in order: the owner first, then
		// the chat user.
		return db.getMessages("owner_id = ? AND chat_user_id = ? AND is_read = 0", owner() + "", chatUserId + "");
	}

	@Override
	public void updateMessage(List<HeartMsgModel> list) {
		for (HeartMsgModel model : list) {
			db.setRead(model.getId());
		}
	}

	@Override
	public List<HeartMsgModel> getChatMessageList(long chatUserId) {
		// No is_read filter here, so the conversation holds read and unread messages alike.
		return db.getMessages("owner_id = ? AND chat_user_id = ?", owner() + "", chatUserId + "");
	}

	@Override
	public List<HeartMsgModel> getChatUserList() {
		return db.getChatUsers(owner());
	}

	@Override
	public void saveMessageList(List<HeartMsgModel> list) {
		for (HeartMsgModel model : list) {
			db.addMessage(owner(), model);
		}
	}

	@Override
	public HeartMsgModel sendMessage(long chatUserId, String chatNickname, String content) {
		HeartMsgModel model = new HeartMsgModel();
		String errorCode = HeartMsgServiceImplHelper.formJsonRS(HeartMsgRestfulApiRequester.sendMessage(context,
				chatUserId, content));
		// A non-empty error code returns a model with only that code set, and nothing is stored.
		if (errorCode.length() > 0) {
			model.setErrorCode(errorCode);
			return model;
		}
		model.setChatUserId(chatUserId);
		model.setChatNickname(chatNickname);
		model.setFormUserId(owner());
		model.setContent(content);
		// Marked read before storing, unlike the heart-beat messages saveMessageList keeps.
		model.setRead(true);
		db.addMessage(owner(), model);
		return model;
	}

	@Override
	public List<PostsNoticeModel> getNoticeList(int type) {
		return HeartMsgServiceImplHelper.getNoticeList(HeartMsgRestfulApiRequester.getNoticeList(context, type));
	}
}
