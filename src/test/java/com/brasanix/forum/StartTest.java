/*
 * Checks the splash screen's start-up. It asks the local server for start-up settings and
 * permissions, stores them, starts the home screen, and closes itself only after a delay. The test
 * waits for the start of the home screen, reads what was stored, and then moves the main looper's
 * clock forward to reach the close.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brasanix.base.android.ui.activity.SplashScreen;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	@Test
	public void splashFetchesStartUpDataThenOpensHomeAndCloses() throws Exception {
		TestSupport.server();
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		final SharedPreferencesDB db = SharedPreferencesDB.getInstance(splash);
		// The settings and permissions are stored before the home screen is started, so the reads
		// below see them.
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals("http://localhost:18089/images/", db.getPayStateImgUrl());
		assertFalse(db.getPayStatePowerBy());
		assertFalse(db.getPayStateLoadingPage());
		// a guest may visit and read, not post
		assertEquals(1, new PermServiceImpl(splash).getPermNum("usergroup", "visit", -1L));
		assertEquals(0, new PermServiceImpl(splash).getPermNum("usergroup", "post", -1L));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeTopicFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The splash is still open just after the home screen starts. Idling the main looper for
		// 2000 ms runs its delayed close.
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
	}
}
