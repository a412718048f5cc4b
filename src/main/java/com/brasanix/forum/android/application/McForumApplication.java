/*
 * Keeps a process-wide pointer to the application, set in onCreate and null before it, and a list
 * of screens in the order they were added, for finding the latest and for closing them all.
 */
package com.brasanix.forum.android.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that "exit" can close them all.
 */
public class McForumApplication extends Application {

	private static McForumApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static McForumApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Duplicates are kept; remove drops only the first match.
	 */
	public void addAcitvity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * The screen opened last of those still open, or null.
	 */
	public Activity getTopActivity() {
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy so that changes to the list while screens finish do not break the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
