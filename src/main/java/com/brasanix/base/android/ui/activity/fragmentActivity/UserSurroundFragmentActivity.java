/*
 * Hosts a UserSurroundFragment in the fragment box and sets the title. When the fragment reports a
 * row click, it opens that user's info through MCForumHelper, and the back button finishes the
 * activity.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.fragment.UserSurroundFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * The users near the device, nearest first; a row opens that user's home.
 */
public class UserSurroundFragmentActivity extends BaseFragmentActivity {

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_surround_fragment_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource
				.getStringId("mc_forum_user_surround"));
		UserSurroundFragment fragment = new UserSurroundFragment();
		// The listener is set on the fragment before the transaction is committed, so it is
		// present when the fragment first shows its rows.
		fragment.setFriendsClickListener(new FriendAdapter.FriendsClickListener() {
			@Override
			public void onUserClick(View view, UserInfoModel user) {
				// Only the user's id is passed; MCForumHelper decides which screen opens.
				MCForumHelper.gotoUserInfo(UserSurroundFragmentActivity.this, resource, user.getUserId());
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_user_fragment_box"), fragment).commit();
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
