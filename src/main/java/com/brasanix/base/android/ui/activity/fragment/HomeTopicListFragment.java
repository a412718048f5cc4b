/*
 * Supplies the home topic list by asking the posts service for the page set by the base class's
 * currentPage, pageSize and isLocal, with the fragment's tag as the list kind.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.List;

/**
 * A home tab's topics; the fragment's tag in the tab layout names the order, "new" or "hot".
 */
public class HomeTopicListFragment extends HomeTopicFragment {

	@Override
	public List<TopicModel> getHomeTopicList() {
		return new PostsServiceImpl(activity).getHomeTopicList(getTag(), currentPage, pageSize, isLocal);
	}
}
