/*
 * Shared helpers for the Robolectric tests. They start one forum server for the whole run and poll
 * the main looper until a condition holds. They also build the next activity an activity started,
 * reach list rows and shown text, and drain the AsyncTask pool after every test. Subclasses
 * inherit the @After drain, so a background request from one test cannot land in the next one.
 */
package com.brasanix.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.ui.activity.SplashScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.ForumServer;

/**
 * Starts the server stand-in once on the port the app's resources name, and waits for the app's
 * background work. Test classes that open the app's screens extend it, so that each of their
 * tests settles when it ends.
 */
public class TestSupport {

	/**
	 * The app's resources name this port in their server address, so the server must listen here.
	 */
	public static final int PORT = 18089;
	/**
	 * Started once and never stopped, so its state, including users and topics that tests add,
	 * carries over across tests and test classes.
	 */
	private static ForumServer server;

	public static synchronized ForumServer server() {
		if (server == null) {
			server = ForumServer.start(PORT);
		}
		return server;
	}

	/**
	 * Starts the app as its launcher does and waits until the ads are fetched. The ad manager is
	 * made anew first: a task an earlier test left behind never finishes once Robolectric has reset
	 * the main looper.
	 */
	public static ForumServer startApp() throws Exception {
		ForumServer started = server();
		// The ad manager's static singleton is cleared through reflection, so getInstance below
		// builds a fresh one.
		Field adManager = AdManager.class.getDeclaredField("adManager");
		adManager.setAccessible(true);
		adManager.set(null, null);
		Robolectric.buildActivity(SplashScreen.class).setup();
		final AdManager ads = AdManager.getInstance();
		// Both ad caches must be filled and both ad tasks finished. Only then do list screens
		// opened later show ads.
		waitFor(() -> ads.getAdPositionsCache() != null && ads.getAdDatasCache() != null
				&& ads.getHaveAdTask().getStatus() == AsyncTask.Status.FINISHED
				&& ads.getRequestAdTask().getStatus() == AsyncTask.Status.FINISHED);
		return started;
	}

	/**
	 * Runs the main looper until the condition holds; fails after a minute.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline is one minute of wall-clock time, measured from the call.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs the main looper's due messages before each check, so results that background
			// tasks post back are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// The pause lets background threads make progress between polls without spinning the
			// CPU.
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the main looper until none of the app's background tasks runs or waits, so that none
	 * ends while Robolectric resets the app for the next test.
	 */
	public static void settle() throws Exception {
		// AsyncTask's shared pool. It is idle only when no task runs and none is queued.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/**
	 * After each test of a class that extends this one, so that background work a test starts
	 * ends before the next test starts.
	 */
	@After
	public void settleAfterTest() throws Exception {
		settle();
	}

	/**
	 * Scrolls the list until the row at this list position (headers count) shows, and returns it.
	 */
	public static View row(ListView list, int position) {
		// Scrolling happens only at the next layout, which the 100 ms idle below lets run.
		list.setSelection(position);
		// a layout pass comes with the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child views exist only for rows on screen, so the index is taken relative to the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * The first shown TextView under root holding the text, or any shown one for a null text.
	 */
	public static TextView findText(View root, String text) {
		// A hidden or gone view hides its whole subtree, so the search does not enter it.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Depth-first, in child order: the root is tested before its children, and null text
		// matches any shown TextView.
		if (root instanceof TextView && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits until the activity has started another, then starts that one from its intent.
	 */
	public static Activity startNext(Activity from) throws Exception {
		// peek leaves the intent in place, so getNextStartedActivity below still finds and
		// consumes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		// The activity class is loaded from the name in the intent, and the intent itself, with
		// its extras, is passed to the new activity.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}
}
