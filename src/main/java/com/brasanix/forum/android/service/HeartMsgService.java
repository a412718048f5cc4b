package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;

import java.util.List;

/**
 * The logged-in user's notices, and the private messages kept on the phone.
 */
public interface HeartMsgService {

	/**
	 * The unread messages, from every user.
	 */
	List<HeartMsgModel> getHeartBeatListLocally();

	/**
	 * The unread messages from the user.
	 */
	List<HeartMsgModel> getMessageList(long chatUserId);

	/**
	 * Marks the messages read.
	 */
	void updateMessage(List<HeartMsgModel> list);

	/**
	 * The conversation with the user, oldest first.
	 */
	List<HeartMsgModel> getChatMessageList(long chatUserId);

	/**
	 * One model per user one has messages with (chatUserId, chatNickname; read false when one from
	 * them is unread), the latest conversation first.
	 */
	List<HeartMsgModel> getChatUserList();

	/**
	 * Keeps messages the heart beat brought, unread.
	 */
	void saveMessageList(List<HeartMsgModel> list);

	/**
	 * Sends the message and keeps it; on failure the model carries the error code.
	 */
	HeartMsgModel sendMessage(long chatUserId, String chatNickname, String content);

	/**
	 * type 0: replies to the user's topics, 1: @mentions; the latest first. On failure one model
	 * carrying the error code.
	 */
	List<PostsNoticeModel> getNoticeList(int type);
}
