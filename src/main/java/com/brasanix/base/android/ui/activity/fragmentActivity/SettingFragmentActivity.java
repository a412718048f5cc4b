package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * The settings screen; empty for now.
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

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

}
