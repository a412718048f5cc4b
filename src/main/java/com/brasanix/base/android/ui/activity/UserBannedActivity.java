package com.brasanix.base.android.ui.activity;

/**
 * Banning a user; empty for now.
 */
public class UserBannedActivity extends BaseActivity {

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
