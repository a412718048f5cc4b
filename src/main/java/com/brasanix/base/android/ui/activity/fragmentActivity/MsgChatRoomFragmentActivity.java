package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * A private chat with a user; empty for now.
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
	}

	@Override
	protected void initWidgetActions() {
	}

}
