package com.brasanix.base.android.ui.activity;

/**
 * Forwarding a topic; empty for now.
 */
public class RepostTopicActivity extends BaseActivity {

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
