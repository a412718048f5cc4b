/*
 * Holds one reply of a topic as a list row shows it: the ids of the reply and its author, the
 * author's nickname, role, level and avatar, the floor, the date, flags and the content in three
 * forms. replyContent and shortContent are plain strings, while replyContentList holds typed
 * entries for text, images and voice. The quote fields carry the quoted user and text. Every field
 * is set and read directly and none is derived from another, so whatever fills a reply must keep
 * related fields such as hasImg and replyContentList in step.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * One reply of a topic, with its floor, author and rich content.
 */
public class ReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the reply post; PostsNoticeModel keeps the same kind of id to point at a reply.
	 */
	private long replyPostsId;
	private long replyUserId;
	private String userNickName;
	private int roleNum;
	private int level;
	/**
	 * icon and iconUrl are separate strings, each kept as given.
	 */
	private String icon;
	private String iconUrl;
	private long postsDate;
	/**
	 * floor is an int position stored as given; nothing here numbers the replies.
	 */
	private int floor;
	private int status;
	private boolean follow;
	/**
	 * The getters for bannedUser and shieldedUser are named getBannedUser and getShieldedUser,
	 * unlike isFollow and isQuote.
	 */
	private boolean bannedUser;
	private boolean shieldedUser;
	private String location;
	private String title;
	private String replyContent;
	private String shortContent;
	/**
	 * Entries keep their order; the list is stored as passed and may be null.
	 */
	private List<TopicContentModel> replyContentList;
	/**
	 * quoteUserName and quoteContent go with this flag.
	 */
	private boolean quote;
	private String quoteUserName;
	private String quoteContent;
	private String baseUrl;
	private String pic;
	/**
	 * Not computed from replyContentList or pic.
	 */
	private boolean hasImg;

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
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

	public long getPostsDate() {
		return postsDate;
	}

	public void setPostsDate(long postsDate) {
		this.postsDate = postsDate;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getShortContent() {
		return shortContent;
	}

	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	public List<TopicContentModel> getReplyContentList() {
		return replyContentList;
	}

	public void setReplyContentList(List<TopicContentModel> replyContentList) {
		this.replyContentList = replyContentList;
	}

	public boolean isQuote() {
		return quote;
	}

	public void setQuote(boolean quote) {
		this.quote = quote;
	}

	public String getQuoteUserName() {
		return quoteUserName;
	}

	public void setQuoteUserName(String quoteUserName) {
		this.quoteUserName = quoteUserName;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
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
}
