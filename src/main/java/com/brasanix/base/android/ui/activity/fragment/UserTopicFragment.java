/*
 * Fills the generic user topic list with the topics posted by userId, fetched page by page from
 * postsService.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * The topics a user posted; another user's list carries their nickname as its title.
 */
public class UserTopicFragment extends UserGenericTopicFragment {

	@Override
	protected List<TopicModel> getGenericTopicModelList(int currentPage, int pageSize) {
		return postsService.getUserTopicList(userId, currentPage, pageSize);
	}

	@Override
	protected void initSpecialViews() {
		// The title is the nickname only for another user whose nickname is known. The login
		// user's own list, or a missing nickname, gets the fixed title resource.
		if (userId != new UserServiceImpl(activity).getLoginUserId() && nickName != null) {
			titleText.setText(nickName);
		} else {
			titleText.setText(mcResource.getStringId("mc_forum_user_topic"));
		}
	}
}
