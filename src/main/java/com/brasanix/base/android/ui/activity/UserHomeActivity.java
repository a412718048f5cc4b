/*
 * Routes to a user's home screen or to login, then closes. initData does all the work: it reads
 * "userId" (0 when absent), opens the home fragment activity with that id when a user is logged in
 * and the login activity without it otherwise, then finishes.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

public class UserHomeActivity extends BaseActivity {

    private UserService userService;

    @Override
    protected void initData() {
	userService = new UserServiceImpl(this);
	// The id is only passed on to the home screen, not to login.
	long userId = this.intent.getLongExtra("userId", 0L);

	if (userService.isLogin()) {
	    Intent intent = new Intent(UserHomeActivity.this,
		    UserHomeFragmentActivity.class);
	    intent.putExtra("userId", userId);
	    startActivity(intent);
	} else {
	    Intent intent = new Intent(UserHomeActivity.this,
		    UserLoginFragmentActivity.class);
	    startActivity(intent);
	}
	// The router has no screen of its own; back leads past it.
	finish();
    }

    @Override
    protected void initViews() {
	
    }

    @Override
    protected void initWidgetActions() {
	
    }

}
