/*
 * Plain holder for a draft: the title, the content, the chosen board's id and name, and a vote
 * string. It is not Serializable and performs no checks, so a fresh draft has null strings and a
 * boardId of 0.
 */
package com.brasanix.forum.android.model;

/**
 * What a publish or reply screen keeps of its input as a draft.
 */
public class TopicDraftModel {

	private String title;
	private String content;
	/**
	 * boardId and boardName are stored separately, so whatever sets them must keep them matching.
	 */
	private long boardId;
	private String boardName;
	private String voteString;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getVoteString() {
		return voteString;
	}

	public void setVoteString(String voteString) {
		this.voteString = voteString;
	}
}
