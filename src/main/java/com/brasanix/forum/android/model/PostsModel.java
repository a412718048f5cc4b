/*
 * Wraps one row of a topic's post list, so the topic and its replies share one list type. Read
 * topic when postType is 1 and reply when it is 0; this class does not clear the other field.
 */
package com.brasanix.forum.android.model;

/**
 * One row of a topic's list: the topic (postType 1) or a reply (postType 0). The first of a page
 * also carries the page's errorCode and hasNext.
 */
public class PostsModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int postType;
	private TopicModel topic;
	private ReplyModel reply;

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}
}
