/*
 * One page of a user's feed: userInfo holds the user and userTopicList the page's entries, while
 * errorCode and hasNext from BaseModel sit on the page itself rather than on any entry.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * One page of a user's feed, with the user; errorCode and hasNext as on a list's first element.
 */
public class UserFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private UserInfoModel userInfo;
	private List<UserTopicFeedModel> userTopicList;

	public UserInfoModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoModel userInfo) {
		this.userInfo = userInfo;
	}

	public List<UserTopicFeedModel> getUserTopicList() {
		return userTopicList;
	}

	public void setUserTopicList(List<UserTopicFeedModel> userTopicList) {
		this.userTopicList = userTopicList;
	}
}
