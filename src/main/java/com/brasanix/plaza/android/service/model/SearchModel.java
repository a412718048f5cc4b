package com.brasanix.plaza.android.service.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * One search result. baikeType 1 is a forum topic (boardId, topicId, and its author userId).
 */
public class SearchModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int baikeType;
	private long boardId;
	private long topicId;
	private long userId;

	public int getBaikeType() {
		return baikeType;
	}

	public void setBaikeType(int baikeType) {
		this.baikeType = baikeType;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
