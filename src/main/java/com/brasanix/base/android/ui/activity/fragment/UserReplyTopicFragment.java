/*
 * Lists the topics a user has replied to, fetching each page through postsService.getUserReplyList
 * with the paging from UserGenericTopicFragment.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * @category 我回复的话题
 * 
 */
public class UserReplyTopicFragment extends UserGenericTopicFragment
		implements MCConstant {

	@Override
	protected List<TopicModel> getGenericTopicModelList(int currentPage, int pageSize) {
		return postsService.getUserReplyList(userId, currentPage,
				pageSize);
	}

	@Override
	protected void initSpecialViews() {
		// The title defaults to the reply-posts label. It switches to nickName only when userId
		// differs from the logged-in user and a nickname was set.
		titleText.setText(mcResource.getStringId("mc_forum_user_reply_posts"));
		UserService userService = new UserServiceImpl(activity);
		if (userId != userService.getLoginUserId()) {
			if (nickName != null) {
				titleText.setText(nickName);
			}
		}
		// This replaces the adapter made in initData with one whose ad positions come from
		// integer-valued string resources. Because it runs before setAdapter in initViews, this
		// adapter is the one the list shows.
		topicListAdapter = new TopicListAdapter(activity, topicModelList, "",
				mHandler, inflater, asyncTaskLoaderImage, getadPostion("mc_forum_user_joined_position"), postsClickListener, getadPostion("mc_forum_user_joined_position_bottom"), currentPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
}
