package com.brasanix.forum.android.model;

/**
 * A reply or mention notice: the topic and reply it points at.
 */
public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long topicId;
	private long boardId;
	private long replyPostsId;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}
}
