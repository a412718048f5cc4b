/*
 * Immutable record of a reposted topic, set once in the constructor: the original author's
 * nickname, the repost time, the board name and the content entries. The list is kept as passed,
 * so later changes to it show through the getter.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * The topic a repost carries.
 */
public class RepostTopicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;
	private long repostTime;
	private String boardName;
	private List<TopicContentModel> repostContentList;

	/**
	 * The arguments must come in this order; nickName and boardName are both strings, so swapping
	 * them still compiles.
	 */
	public RepostTopicModel(String nickName, long repostTime, String boardName,
			List<TopicContentModel> repostContentList) {
		this.nickName = nickName;
		this.repostTime = repostTime;
		this.boardName = boardName;
		this.repostContentList = repostContentList;
	}

	public String getNickName() {
		return nickName;
	}

	public long getRepostTime() {
		return repostTime;
	}

	public String getBoardName() {
		return boardName;
	}

	public List<TopicContentModel> getRepostContentList() {
		return repostContentList;
	}
}
