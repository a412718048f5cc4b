package com.brasanix.base.android.ui.activity;

/**
 * Reporting a topic, reply or user; empty for now.
 */
public class ReportActivity extends BaseActivity {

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
