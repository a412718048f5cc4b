/*
 * Holds one private message as kept on the phone: the message id, the two user ids, the partner's
 * nickname, the text and a read flag. Fields are set one by one, and nothing here keeps them
 * consistent with each other.
 */
package com.brasanix.forum.android.model;

/**
 * A private message as the phone keeps it: in the conversation with chatUserId, sent by
 * formUserId.
 */
public class HeartMsgModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * A message whose formUserId equals chatUserId was sent by the conversation partner.
	 */
	private long formUserId;
	private long chatUserId;
	private String chatNickname;
	private String content;
	/**
	 * read starts as false until setRead(true) is called.
	 */
	private boolean read;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFormUserId() {
		return formUserId;
	}

	public void setFormUserId(long formUserId) {
		this.formUserId = formUserId;
	}

	public long getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(long chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getChatNickname() {
		return chatNickname;
	}

	public void setChatNickname(String chatNickname) {
		this.chatNickname = chatNickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
