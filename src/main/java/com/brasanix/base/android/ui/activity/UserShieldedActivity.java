package com.brasanix.base.android.ui.activity;

/**
 * Blocking a user; empty for now.
 */
public class UserShieldedActivity extends BaseActivity {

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
