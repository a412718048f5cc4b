package com.brasanix.base.android.ui.activity;

/**
 * Moderator settings for a user; empty for now.
 */
public class ModeratorActivity extends BaseActivity {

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
