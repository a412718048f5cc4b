/*
 * Runs UserBannedActivity's setup first, then replaces the inherited type and targetUserId with
 * the shieldedType (default 1) and shieldedUserId extras.
 */
package com.brasanix.base.android.ui.activity;

/**
 * Blocks (shieldedType 1) the user shieldedUserId, as UserBannedActivity bans.
 */
public class UserShieldedActivity extends UserBannedActivity {

	@Override
	protected void initData() {
		super.initData();
		type = intent.getIntExtra("shieldedType", 1);
		targetUserId = intent.getLongExtra("shieldedUserId", 0);
	}
}
