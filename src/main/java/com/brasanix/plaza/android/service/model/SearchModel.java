/*
 * Extends TopicModel with the result's kind, so a search row reuses the topic list's fields and
 * display.
 */
package com.brasanix.plaza.android.service.model;

import com.brasanix.forum.android.model.TopicModel;

/**
 * One search result, shown as a topic row. baikeType 1 is a forum topic.
 */
public class SearchModel extends TopicModel {

	private static final long serialVersionUID = 1L;

	private int baikeType;

	public int getBaikeType() {
		return baikeType;
	}

	public void setBaikeType(int baikeType) {
		this.baikeType = baikeType;
	}
}
