/*
 * Carries one entry of a user's feed: its kind in ftype, its time, up to three TopicModel values
 * for the topic, a reply and the quoted reply, and the user the action was aimed at. Which of
 * these are set depends on the kind, and any left unset stays null.
 */
package com.brasanix.forum.android.model;

/**
 * One feed entry; which fields it carries depends on ftype (FeedsConstant).
 */
public class UserTopicFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int ftype;
	private long time;
	private TopicModel topic;
	private TopicModel reply;
	private TopicModel replyQuote;
	private UserInfoModel toUser;

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public TopicModel getReply() {
		return reply;
	}

	public void setReply(TopicModel reply) {
		this.reply = reply;
	}

	public TopicModel getReplyQuote() {
		return replyQuote;
	}

	public UserInfoModel getToUser() {
		return toUser;
	}

	public void setToUser(UserInfoModel toUser) {
		this.toUser = toUser;
	}
}
