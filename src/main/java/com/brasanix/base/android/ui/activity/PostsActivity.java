package com.brasanix.base.android.ui.activity;

/**
 * A topic with its replies; empty for now.
 */
public class PostsActivity extends BaseActivity {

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
