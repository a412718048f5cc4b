/*
 * Describes one entry of a post's content, where type tells a reader which of the other fields to
 * use. Only the first entry of a topic is meant to fill pollTopicModel and repostTopicModel, so on
 * later entries they stay null unless set.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * One entry of a post's content: text (type 0), an image (1) or a voice entry (5). The first entry
 * of a topic also carries its poll and repost.
 */
public class TopicContentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * For type 5, read the audio from soundModel; for 0 and 1, read infor and baseUrl.
	 */
	private int type;
	private String infor;
	private String baseUrl;
	/**
	 * Null until set, as on text and image entries that never set it.
	 */
	private SoundModel soundModel;
	private PollTopicModel pollTopicModel;
	private RepostTopicModel repostTopicModel;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public SoundModel getSoundModel() {
		return soundModel;
	}

	public void setSoundModel(SoundModel soundModel) {
		this.soundModel = soundModel;
	}

	public PollTopicModel getPollTopicModel() {
		return pollTopicModel;
	}

	public void setPollTopicModel(PollTopicModel pollTopicModel) {
		this.pollTopicModel = pollTopicModel;
	}

	public RepostTopicModel getRepostTopicModel() {
		return repostTopicModel;
	}

	public void setRepostTopicModel(RepostTopicModel repostTopicModel) {
		this.repostTopicModel = repostTopicModel;
	}
}
