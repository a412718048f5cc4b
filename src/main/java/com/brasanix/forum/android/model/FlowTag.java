/*
 * Plain holder for one waterfall cell: flowId is its index in the list and thumbnailUrl the
 * picture to load. It is not Serializable.
 */
package com.brasanix.forum.android.model;

/**
 * One cell of the picture waterfall: its place in the list and its picture.
 */
public class FlowTag {

	private int flowId;
	private String thumbnailUrl;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
