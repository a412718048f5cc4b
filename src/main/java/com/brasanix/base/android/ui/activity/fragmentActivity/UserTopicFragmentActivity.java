package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * A user's topics or replies, started with "replyTopic", "userId" and "nickname"; empty for now.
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
	}

	@Override
	protected void initWidgetActions() {
	}

}
