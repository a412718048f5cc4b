/*
 * Hosts a single MsgChatRoomFragment: initViews builds it, hands it the chat user read from the
 * intent, and adds it to the layout's fragment box. The activity has no images, data or widget
 * actions of its own.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;

import java.util.List;

/**
 * A private chat with the user of the extras "chatUserId" and "chatUserNickname".
 */
public class MsgChatRoomFragmentActivity extends BaseFragmentActivity {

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
		MsgChatRoomFragment fragment = new MsgChatRoomFragment();
		// A missing chatUserId reaches the fragment as 0.
		fragment.setChatUser(getIntent().getLongExtra("chatUserId", 0), getIntent().getStringExtra("chatUserNickname"));
		getSupportFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_user_fragment_box"), fragment).commit();
	}

	@Override
	protected void initWidgetActions() {
	}

}
