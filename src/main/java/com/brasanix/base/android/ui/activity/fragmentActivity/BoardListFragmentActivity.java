package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * The board list (the nav bar's recommend button); empty for now.
 */
public class BoardListFragmentActivity extends BaseFragmentActivity {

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
