/*
 * Chooses one of two fragments by the replyTopic extra, configures it from the intent and a
 * resource, and adds it to the layout's fragment box. Row clicks go to ForumConfig.onPostsClick.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragment.UserGenericTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserReplyTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserTopicFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/**
 * A user's topics ("replyTopic" 0) or the topics they replied to ("replyTopic" 1), for the extras
 * "userId" and "nickname"; a row opens its topic.
 */
public class UserTopicFragmentActivity extends BaseFragmentActivity {

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_topic_fragment_activity"));
		Intent intent = getIntent();
		// Only the value 1 selects the replies fragment; a missing extra or any other value gives
		// the user's own topics.
		UserGenericTopicFragment fragment = intent.getIntExtra("replyTopic", 0) == 1 ? new UserReplyTopicFragment()
				: new UserTopicFragment();
		fragment.setUserId(intent.getLongExtra("userId", 0));
		fragment.setNickName(intent.getStringExtra("nickname"));
		// The resource must parse as an integer, or initViews throws NumberFormatException.
		fragment.setAdPosition(Integer.parseInt(resource.getString("mc_forum_user_joined_position")));
		fragment.setPostsClickListener(new TopicListAdapter.PostsClickListener() {
			@Override
			public void onPostsClick(View view, TopicModel topicModel, String boardName) {
				// The config receives the clicked view, the topic and the board name, and decides
				// where to go.
				MCForumHelper.getForumConfig().onPostsClick(UserTopicFragmentActivity.this, resource, view,
						topicModel, boardName);
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_user_fragment_box"), fragment).commit();
	}

	@Override
	protected void initWidgetActions() {
	}
}
