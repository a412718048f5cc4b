/*
 * Holds one reply or mention notice: topicId and boardId locate the topic, replyPostsId the reply
 * within it, and nickname, subject, content and time describe the reply. All fields are plain
 * values set one by one, so a notice is only as complete as whatever filled it.
 */
package com.brasanix.forum.android.model;

/**
 * A reply or mention notice: the topic and reply it points at, who wrote the reply and when.
 */
public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long topicId;
	private long boardId;
	/**
	 * This id is 0 until set, as are the other ids.
	 */
	private long replyPostsId;
	private String nickname;
	private String subject;
	private String content;
	/**
	 * time is a long whose unit this class does not fix.
	 */
	private long time;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
