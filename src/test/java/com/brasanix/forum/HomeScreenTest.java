/*
 * Tests the home screen's title, its four-tab pager, the publish button and its permission checks,
 * the sliding-menu touch mode per page and the exit menu item. open stores the activity and its
 * MCResource so that view can find views by resource name. keepPerm writes a permission JSON and a
 * saved login, so the publish button sees a logged-in member with the given visit and post values.
 * The @After hook clears the listener on the SlidingMenuControler singleton, which would otherwise
 * carry one test's menu into the next.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishAnnounceActivity;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.SlidingMenuControler;
import com.brasanix.base.android.ui.widget.slader.SlidingMenu;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.PermDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends TestSupport {

	private HomeTopicFragmentActivity home;
	private MCResource resource;

	private HomeTopicFragmentActivity open() {
		home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		resource = MCResource.getInstance(home);
		return home;
	}

	private View view(String name) {
		return home.findViewById(resource.getViewId(name));
	}

	/**
	 * Opens a fresh home screen first, then stores for example {"usergroup":{"visit":1,"post":1}}
	 * and a login for "Member". The test relies on the publish button reading these when clicked,
	 * not at setup.
	 */
	private void keepPerm(int visit, int post) {
		PermDBUtil.getInstance(open()).updatePermJsonString("{\"usergroup\":{\"visit\":" + visit + ",\"post\":" + post + "}}");
		SharedPreferencesDB.getInstance(home).saveUserAccess(2, "token", 2, "Member");
	}

	/**
	 * The menu a test handed the controller is forgotten; the home's four lists, which load while a
	 * test here runs, end in TestSupport's settle after it.
	 */
	@After
	public void forgetMenu() {
		SlidingMenuControler.getInstance().setListener(null);
	}

	@Test
	public void showsTitledHomeWithFourTabsAndSwitchesByTap() {
		open();
		assertEquals(home.getString(resource.getStringId("app_name")),
				((TextView) view("mc_forum_user_list_title_btn")).getText().toString());
		ViewPager pager = (ViewPager) view("vPager");
		assertEquals(4, pager.getAdapter().getCount());
		// The boards tab is selected at start. Tapping the feed tab moves the pager to page 1 and
		// moves the selection with it.
		assertTrue(view("mc_forum_board_tab_text").isSelected());

		view("mc_forum_feed_tab_text").performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(view("mc_forum_feed_tab_text").isSelected());
		assertFalse(view("mc_forum_board_tab_text").isSelected());
	}

	@Test
	public void publishLoggedOutAsksToLogIn() {
		open();
		view("mc_forum_publish_btn").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(home.getString(resource.getStringId("mc_forum_login_warn")),
				shadowOf(dialog).getMessage().toString());
		// Logged out, the publish button shows the login warning dialog and the publish type box
		// stays GONE.
		assertEquals(View.GONE, view("mc_forum_publish_type_box").getVisibility());
	}

	@Test
	public void publishMenuNeedsVisitOneAndPostNotZero() {
		keepPerm(1, 1);
		view("mc_forum_publish_btn").performClick();
		assertEquals(View.VISIBLE, view("mc_forum_publish_type_box").getVisibility());
		view("mc_forum_publish_btn").performClick();
		assertEquals(View.GONE, view("mc_forum_publish_type_box").getVisibility());
		// back closes the open menu and its overlay, and the button opens it again
		view("mc_forum_publish_btn").performClick();
		// onKeyDown returning true means the back press was consumed by closing the menu and its
		// overlay rather than leaving the screen.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, view("mc_forum_transparent_box").getVisibility());
		view("mc_forum_publish_btn").performClick();
		assertEquals(View.VISIBLE, view("mc_forum_publish_type_box").getVisibility());
		view("mc_forum_publish_btn").performClick();

		// Each keepPerm opens a fresh screen, so the menu state above does not carry over. Post 0
		// gets the cannot-post toast, and visit 2 gets the cannot-visit toast.
		keepPerm(1, 0);
		view("mc_forum_publish_btn").performClick();
		assertEquals(View.GONE, view("mc_forum_publish_type_box").getVisibility());
		assertEquals(resource.getString("mc_forum_permission_cannot_post_toipc"), ShadowToast.getTextOfLatestToast());

		keepPerm(2, 1);
		view("mc_forum_publish_btn").performClick();
		assertEquals(View.GONE, view("mc_forum_publish_type_box").getVisibility());
		assertEquals(resource.getString("mc_forum_permission_cannot_visit_forum"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagerSetsTheSlidingMenuTouchModeByPage() {
		// The controller's listener hands this menu to the screen's pager. Page 2 switches it to
		// margin touch mode and page 0 to full-screen mode.
		final SlidingMenu menu = new SlidingMenu(open(), new View(home), new View(home));
		SlidingMenuControler.getInstance().setListener(() -> menu);
		ViewPager pager = (ViewPager) view("vPager");
		pager.setCurrentItem(2);
		assertEquals(SlidingMenu.TOUCHMODE_MARGIN, menu.getTouchModeAbove());
		pager.setCurrentItem(0);
		assertEquals(SlidingMenu.TOUCHMODE_FULLSCREEN, menu.getTouchModeAbove());
	}

	@Test
	public void exitMenuItemClosesEveryScreen() {
		UserMyInfoActivity first = Robolectric.buildActivity(UserMyInfoActivity.class).setup().get();
		PublishAnnounceActivity second = Robolectric.buildActivity(PublishAnnounceActivity.class).setup().get();
		// Choosing the item on the second screen must also finish the first, which shows that exit
		// reaches every open activity.
		second.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
