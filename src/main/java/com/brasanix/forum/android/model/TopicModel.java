/*
 * Holds one topic as lists and the detail screen use it: the board and topic ids, the author's id,
 * nickname, role, level and avatar, the title and content, picture fields, state flags, dates,
 * counts and the content entries. AnnoModel extends it, so announcements reuse every field. Flags
 * such as top, essence, hot, status, visible and isFavor are ints, while follow, bannedUser,
 * shieldedUser and hasImg are booleans. No field is derived from another: content and contentAll,
 * pic and picPath, and hasImg are each set on their own.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * One topic; the first of a list also carries the list's errorCode and hasNext.
 */
public class TopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * boardId and topicId together locate the topic, as they do in PostsNoticeModel.
	 */
	private long boardId;
	private long topicId;
	/**
	 * The author's user id; ReplyModel keeps the same kind of id as replyUserId.
	 */
	private long userId;
	private String userNickName;
	private int roleNum;
	private int level;
	private String icon;
	private String iconUrl;
	private String title;
	private String content;
	/**
	 * contentAll is a separate string from content; setting one leaves the other unchanged.
	 */
	private String contentAll;
	private String baseUrl;
	private String picPath;
	private String pic;
	/**
	 * Not computed from topicContentList, pic or picPath.
	 */
	private boolean hasImg;
	private int type;
	/**
	 * type and uploadType are separate ints, and neither is checked against a range here.
	 */
	private int uploadType;
	private int top;
	private int essence;
	private int hot;
	private int status;
	private int visible;
	private long createDate;
	/**
	 * createDate and lastReplyDate are longs whose unit this class does not fix.
	 */
	private long lastReplyDate;
	private int hitCount;
	/**
	 * replieCount is stored as given, not counted from any list here.
	 */
	private int replieCount;
	private String location;
	private boolean follow;
	private boolean bannedUser;
	private boolean shieldedUser;
	/**
	 * isFavor is an int, so callers compare it with a number; its getter is getIsFavor.
	 */
	private int isFavor;
	/**
	 * The first entry of this list carries the topic's poll and repost, if any; the list is stored
	 * as passed.
	 */
	private List<TopicContentModel> topicContentList;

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

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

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

	public String getContentAll() {
		return contentAll;
	}

	public void setContentAll(String contentAll) {
		this.contentAll = contentAll;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getEssence() {
		return essence;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(long lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getReplieCount() {
		return replieCount;
	}

	public void setReplieCount(int replieCount) {
		this.replieCount = replieCount;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean getBannedUser() {
		return bannedUser;
	}

	public void setBannedUser(boolean bannedUser) {
		this.bannedUser = bannedUser;
	}

	public boolean getShieldedUser() {
		return shieldedUser;
	}

	public void setShieldedUser(boolean shieldedUser) {
		this.shieldedUser = shieldedUser;
	}

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public List<TopicContentModel> getTopicContentList() {
		return topicContentList;
	}

	public void setTopicContentList(List<TopicContentModel> topicContentList) {
		this.topicContentList = topicContentList;
	}
}
