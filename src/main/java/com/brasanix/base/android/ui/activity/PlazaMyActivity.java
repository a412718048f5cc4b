package com.brasanix.base.android.ui.activity;

/**
 * The plaza screen (opened from the nav bar's plaza button); empty for now.
 */
public class PlazaMyActivity extends BaseActivity {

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
