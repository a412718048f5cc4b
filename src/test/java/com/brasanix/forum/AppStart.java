/*
 * Resolves the launcher activity through the package manager and builds it. It then waits for that
 * screen to start another, builds that one with the same intent and walks its view tree, printing
 * the visible texts. It follows exactly one hop from the launcher.
 */
package com.brasanix.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): Robolectric plays the Android host. It starts the server
 * stand-in, launches the manifest's launcher activity, follows the screens it opens until the
 * home screen is up, and prints the screen shown and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first matching activity. An empty match list throws IndexOutOfBoundsException
		// here.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
		System.out.println("started: " + screen.getClass().getSimpleName());
		final Activity first = screen;
		// The launcher starts its next screen in the background. peek leaves the intent in place
		// for getNextStartedActivity below.
		TestSupport.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("shown: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A hidden view's whole subtree is skipped, since a GONE or INVISIBLE parent hides its
		// children. Selected views are marked, so the selected tab shows in the output.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText() + (view.isSelected() ? "  [selected]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
