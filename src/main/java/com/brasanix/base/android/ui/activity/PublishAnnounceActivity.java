package com.brasanix.base.android.ui.activity;

/**
 * Publishing an announcement; its content comes with the publishing work.
 */
public class PublishAnnounceActivity extends BaseActivity {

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
