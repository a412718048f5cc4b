/*
 * Extends TopicModel, so an announcement carries every topic and BaseModel field and can be passed
 * wherever a TopicModel is expected; it adds only its own id, author name and start date.
 */
package com.brasanix.forum.android.model;

/**
 * A board's announcement; it shares the topic rows, with its title, content and board in TopicModel.
 */
public class AnnoModel extends TopicModel {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long annoId;
	private String author;
	private long annoStartDate;

	public long getAnnoId() {
		return annoId;
	}

	public void setAnnoId(long annoId) {
		this.annoId = annoId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getAnnoStartDate() {
		return annoStartDate;
	}

	public void setAnnoStartDate(long annoStartDate) {
		this.annoStartDate = annoStartDate;
	}
}
