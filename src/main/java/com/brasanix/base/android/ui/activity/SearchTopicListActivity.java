package com.brasanix.base.android.ui.activity;

/**
 * Topic search results; empty for now.
 */
public class SearchTopicListActivity extends BaseActivity {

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
