package com.brasanix.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stub.server.ForumServer;

/**
 * Starts the server stand-in once on the port the app's resources name, and waits for the app's
 * background work.
 */
public class TestSupport {

	public static final int PORT = 18089;
	private static ForumServer server;

	public static synchronized ForumServer server() {
		if (server == null) {
			server = ForumServer.start(PORT);
		}
		return server;
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the activity has started another, then starts that one from its intent.
	 */
	public static Activity startNext(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}
}
