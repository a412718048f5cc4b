package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * The messages screen, started with the int extra "messageTap"; empty for now.
 */
public class MessageFragmentActivity extends BaseFragmentActivity {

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
