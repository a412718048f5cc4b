/*
 * Holds one forum user's profile as the services fill it in: identity, picture and signature, role
 * and level, counts of topics, replies and followers, whether the logged-in user follows them, and
 * the distance used by the nearby-users list. It is a plain bean with no checks or defaults of its
 * own, so a field the server left out keeps the Java default of 0, false or null. Through
 * BaseModel, a failed request can return this same type carrying only an error code.
 */
package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String nickname;
	private int gender;
	private String icon;
	private String signature;
	/**
	 * Role number; UserService counts 8 and 16 as administrator roles and 16 alone as super
	 * administrator.
	 */
	private int roleNum;
	private int level;
	private boolean register;
	private int topicNum;
	private int replyNum;
	private int fansNum;
	/**
	 * True when the logged-in user follows this user, as getUserInfo fills it.
	 */
	private boolean follow;
	/** Metres from the position asked about. */
	private long distance;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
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

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public int getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}
}
