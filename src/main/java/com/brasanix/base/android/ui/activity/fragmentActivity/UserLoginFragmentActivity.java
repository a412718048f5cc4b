package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * The login screen; its content comes with the account work.
 */
public class UserLoginFragmentActivity extends BaseFragmentActivity {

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

	public static void finishAll() {
	}
}
