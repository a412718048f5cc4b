package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;

/**
 * The login user's own profile; its content comes with the user pages.
 */
public class UserMyInfoActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}

	public class LoadAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
