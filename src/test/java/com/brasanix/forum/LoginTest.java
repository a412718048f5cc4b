/*
 * Tests logging in and out, the routes into and out of the login screen, and the powered-by texts,
 * using the stub server where a request is needed. logIn fills the login form and taps submit.
 * Results come back in the background, so tests wait for a toast, a finishing screen or the next
 * started activity. The stored login lives in SharedPreferencesDB, which some tests write directly
 * to act as a logged-in member.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.RegActivity;
import com.brasanix.base.android.ui.activity.UserHomeActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

	private final MCResource resource = MCResource.getInstance(RuntimeEnvironment.getApplication());

	private View view(Activity activity, String name) {
		return activity.findViewById(resource.getViewId(name));
	}

	/**
	 * Only fills in and submits the form; the caller waits for the outcome.
	 */
	private void logIn(LoginActivity login, String email, String password) throws Exception {
		((EditText) view(login, "mc_forum_user_login_email_edit")).setText(email);
		((EditText) view(login, "mc_forum_user_login_password_edit")).setText(password);
		view(login, "mc_forum_user_login_submit_btn").performClick();
	}

	@Test
	public void publishLoggedOutLogsInThenOpensThePublishScreen() throws Exception {
		TestSupport.server();
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		// Logged out, the publish text shows a login dialog. Its positive button starts the login
		// chooser.
		view(home, "mc_forum_publish_text").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		UserLoginFragmentActivity chooser = (UserLoginFragmentActivity) TestSupport.startNext(home);
		view(chooser, "mc_forum_login_regist_btn").performClick();
		LoginActivity login = (LoginActivity) TestSupport.startNext(chooser);
		logIn(login, "member@example.com", "member123");

		// A successful login finishes the login screen, starts the publish screen it was asked for
		// and also finishes the chooser.
		TestSupport.waitFor(() -> login.isFinishing());
		Intent target = shadowOf(login).getNextStartedActivity();
		assertEquals(PublishTopicActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		assertEquals("Member", new UserServiceImpl(login).getNickname());
		// the member's group may post
		assertEquals(1, new PermServiceImpl(login).getPermNum("usergroup", "post", -1L));
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefusedWithItsMessage() throws Exception {
		TestSupport.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each failure is reported by the server's message in a toast. The screen stays open and
		// no login is stored.
		logIn(login, "member@example.com", "wrong1");
		TestSupport.waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "nobody@example.com", "member123");
		TestSupport.waitFor(() -> "User does not exist.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new UserServiceImpl(login).isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerButtonHandsOnTheTargetAndTheDelegateThatClosesLogin() throws Exception {
		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("boardId", 3L);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("tag", PublishTopicActivity.class).putExtra("goParam", param);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		view(login, "mc_forum_user_register_btn").performClick();
		Intent reg = shadowOf(login).getNextStartedActivity();
		assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals(PublishTopicActivity.class, reg.getSerializableExtra("tag"));
		assertEquals(param, reg.getSerializableExtra("goParam"));
		// RegActivity keeps a static delegate. Its activityFinish must finish the login screen
		// that started registration.
		RegActivity.getLoginDelegate().activityFinish();
		assertTrue(login.isFinishing());
	}

	@Test
	public void userHomeOpensTheHomeLoggedInAndTheLoginScreenOtherwise() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("userId", 7L);
		UserHomeActivity loggedOut = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
		assertEquals(UserLoginFragmentActivity.class.getName(),
				shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		// With a stored login, a second UserHomeActivity forwards to the user home fragment
		// activity with the same userId, 7.
		SharedPreferencesDB.getInstance(loggedOut).saveUserAccess(2, "token", 2, "Member");
		UserHomeActivity loggedIn = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
		Intent next = shadowOf(loggedIn).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7L, next.getLongExtra("userId", 0));
	}

	@Test
	public void logoutForgetsTheLoginAndRestartsAtHome() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SharedPreferencesDB.getInstance(activity).saveUserAccess(2, "token", 2, "Member");
		// Logout must clear the stored login, start the home screen and finish the current screen.
		MCForumHelper.getForumConfig().onLogoutClick(activity);
		assertFalse(new UserServiceImpl(activity).isLogin());
		assertEquals(HomeTopicFragmentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void poweredByTextsShowUnlessTheForumPaid() {
		UserLoginFragmentActivity unpaid = Robolectric.buildActivity(UserLoginFragmentActivity.class).setup().get();
		assertEquals(View.VISIBLE, view(unpaid, "mc_forum_user_brasanix_login_warn_text").getVisibility());

		// Marks the forum as paid. Only screens built after this read the new state, so the unpaid
		// screen above is unaffected.
		SharedPreferencesDB.getInstance(unpaid).setPayState(true, false, "", "");
		UserLoginFragmentActivity paid = Robolectric.buildActivity(UserLoginFragmentActivity.class).setup().get();
		assertEquals(View.GONE, view(paid, "mc_forum_user_brasanix_login_warn_text").getVisibility());
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		assertEquals(View.GONE, view(reg, "mc_forum_power_by").getVisibility());
		assertEquals(View.GONE, view(reg, "mc_forum_register_text").getVisibility());
	}
}
