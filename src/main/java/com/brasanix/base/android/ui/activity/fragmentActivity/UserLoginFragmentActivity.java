/*
 * Tracks every live instance in a static list, adding it in initData and removing it in onDestroy,
 * so finishAll can close them all from elsewhere. The layout alone supplies the screen's content.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen: the sign-in platforms and the way to log in by email (UserLoginFragment). It
 * keeps its extras "tag" (the screen to go to after logging in) and "goParam" (that screen's
 * extras) for the fragment.
 */
public class UserLoginFragmentActivity extends BaseFragmentActivity {

	private static List<UserLoginFragmentActivity> openActivities = new ArrayList<UserLoginFragmentActivity>();

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	protected void initData() {
		openActivities.add(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_login_fragment_activity"));
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		openActivities.remove(this);
	}

	/**
	 * Closes every open login screen, once the user has logged in.
	 */
	public static void finishAll() {
		// Walks a copy so that removals made by onDestroy cannot alter the list being iterated.
		// clear then drops any entry still waiting for its onDestroy.
		for (UserLoginFragmentActivity activity : new ArrayList<UserLoginFragmentActivity>(openActivities)) {
			activity.finish();
		}
		openActivities.clear();
	}
}
