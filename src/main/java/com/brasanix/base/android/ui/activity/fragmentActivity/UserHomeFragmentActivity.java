package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.List;

/**
 * A user's home page, for the long extra "userId"; empty for now.
 */
public class UserHomeFragmentActivity extends BaseFragmentActivity {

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

	/**
	 * The id of the user whose home this is.
	 */
	public long getUserId_2() {
		return getIntent().getLongExtra("userId", 0);
	}

}
