package com.brasanix.forum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
	 * Runs the main looper until the condition holds; fails after thirty seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
}
