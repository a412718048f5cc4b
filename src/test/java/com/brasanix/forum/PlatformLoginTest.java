/*
 * Drives platform sign-in under Robolectric. Each test opens PlatformLoginActivity, either
 * directly or from the login chooser. tap() then fetches the page the WebView last loaded, finds a
 * link by its id, requests it without following redirects, and hands the resulting address to the
 * activity's WebViewClient.onPageStarted, which is where the activity settles success or failure.
 * newPhone runs before every test and gives the device a fresh id, so each test begins as a
 * platform account the server has not seen. The assertions check which activities finish, the
 * login state in UserServiceImpl and the screen started next.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.AuthorizationSuccActivity;
import com.brasanix.base.android.ui.activity.PlatformLoginActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WebView loads no pages here: the test fetches the page the activity asked for from the
 * server stand-in, follows the link a user would tap, and hands the address the browser would
 * then open to the activity's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest extends TestSupport {

	/**
	 * View ids and strings are looked up by resource name through MCResource, so the test follows
	 * whatever ids the app's layouts carry.
	 */
	private final MCResource resource = MCResource.getInstance(RuntimeEnvironment.getApplication());

	@Before
	public void newPhone() {
		TestSupport.server();
		// the stand-in knows a platform account by the phone it signs in from
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The nanoTime suffix gives every test its own device id;
		// knownPlatformUserGoesStraightToTheTarget relies on its two open() calls sharing the one
		// id set here.
		shadowOf(phone).setDeviceId("phone" + System.nanoTime());
	}

	private WebView webView(Activity activity) {
		return (WebView) activity.findViewById(resource.getViewId("mc_forum_webview"));
	}

	/** Taps the link of the page the WebView was sent to; the address the browser goes on to. */
	private String tap(PlatformLoginActivity activity, String linkId) throws Exception {
		// Robolectric's WebView only records the requested URL; nothing is fetched until this line
		// opens it.
		URL page = new URL(shadowOf(webView(activity)).getLastLoadedUrl());
		// The "\\A" delimiter matches only at input start, so next() returns the whole page as one
		// token.
		String html = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next();
		// The pattern needs id before href, both in double quotes; a page with the attributes in
		// another order makes find() fail the assertion.
		Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]*)\"").matcher(html);
		assertTrue(link.find());
		// Resolving against the page URL handles relative hrefs; "&amp;" is unescaped because the
		// href was cut from raw HTML.
		URL target = new URL(page, link.group(1).replace("&amp;", "&"));
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		// Redirects stay unfollowed so the Location header, the address the browser would be sent
		// to next, can be read.
		conn.setInstanceFollowRedirects(false);
		// A 302 yields its Location; any other status means the link itself is the next address.
		String next = conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : target.toString();
		shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), next, null);
		return next;
	}

	private PlatformLoginActivity open(long platformId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformLoginActivity.class)
				.putExtra("platformId", platformId).putExtra("tag", PublishTopicActivity.class);
		return Robolectric.buildActivity(PlatformLoginActivity.class, intent).setup().get();
	}

	@Test
	public void newPlatformUserSignsInSeesTheAccountAndGoesOn() throws Exception {
		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		// This boardId travels in goParam and comes back as the long extra on the
		// PublishTopicActivity intent at the end.
		param.put("boardId", 3L);
		UserLoginFragmentActivity chooser = Robolectric.buildActivity(UserLoginFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserLoginFragmentActivity.class)
						.putExtra("tag", PublishTopicActivity.class).putExtra("goParam", param)).setup().get();
		ListView platforms = (ListView) chooser.findViewById(resource.getViewId("mc_forum_login_list"));
		// Row 0 of the chooser is platform 1, as the login URL assertion below confirms.
		platforms.getAdapter().getView(0, null, platforms).performClick();
		PlatformLoginActivity platform = (PlatformLoginActivity) TestSupport.startNext(chooser);
		assertTrue(shadowOf(webView(platform)).getLastLoadedUrl()
				.startsWith(resource.getString("mc_forum_domain_platforum_url") + "wb/login.do?platformId=1&"));

		// For a new account "allow" ends on success.jsp, and both the platform screen and the
		// chooser finish.
		assertTrue(tap(platform, "allow").contains("wb/success.jsp?"));
		assertTrue(platform.isFinishing());
		assertTrue(chooser.isFinishing());
		assertTrue(new UserServiceImpl(platform).isLogin());
		// A new account is sent to AuthorizationSuccActivity, carrying the UserInfoModel with
		// isRegister set.
		AuthorizationSuccActivity welcome = (AuthorizationSuccActivity) TestSupport.startNext(platform);
		UserInfoModel user = (UserInfoModel) welcome.getIntent().getSerializableExtra("userInfoModel");
		assertTrue(user.isRegister());
		assertEquals("Signed in as " + user.getNickname() + ".", ((TextView) welcome.findViewById(
				resource.getViewId("mc_forum_authorization_account_text"))).getText().toString());

		welcome.findViewById(resource.getViewId("mc_forum_authorization_continue_btn")).performClick();
		Intent target = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PublishTopicActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(3L, target.getLongExtra("boardId", 0));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void knownPlatformUserGoesStraightToTheTarget() throws Exception {
		// The first sign-in registers the account for this device; the second, with the same
		// platformId and device, skips the welcome screen.
		tap(open(2), "allow");
		PlatformLoginActivity again = open(2);
		tap(again, "allow");
		assertEquals(PublishTopicActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// the member's group may post
		TestSupport.waitFor(() -> new PermServiceImpl(again).getPermNum("usergroup", "post", -1L) == 1);
	}

	@Test
	public void cancelledSignInFailsWithItsMessage() throws Exception {
		PlatformLoginActivity platform = open(1);
		// "deny" ends on fail.jsp: a toast, the screen finishes, and no user is logged in.
		assertTrue(tap(platform, "deny").endsWith("wb/fail.jsp"));
		assertEquals("Sign-in failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(platform.isFinishing());
		assertFalse(new UserServiceImpl(platform).isLogin());
	}
}
