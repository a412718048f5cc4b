/*
 * Holds one pushed message: its kind, its detail kind, the target topic, and a title and
 * description to show.
 */
package com.brasanix.forum.android.model;

/**
 * A pushed message. pushType 1 opens the home topics; pushType 2 with pushDetailType 1 opens
 * topicId.
 */
public class PushMessageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int pushType;
	private int pushDetailType;
	/**
	 * topicId matters only for pushType 2 with pushDetailType 1; for example, pushType 1 opens the
	 * home topics whatever topicId holds.
	 */
	private long topicId;
	private String title;
	private String pushDesc;

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getPushDetailType() {
		return pushDetailType;
	}

	public void setPushDetailType(int pushDetailType) {
		this.pushDetailType = pushDetailType;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPushDesc() {
		return pushDesc;
	}

	public void setPushDesc(String pushDesc) {
		this.pushDesc = pushDesc;
	}
}
