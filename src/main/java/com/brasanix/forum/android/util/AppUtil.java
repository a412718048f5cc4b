/*
 * Hands out the package name of the context's app, as Context.getPackageName gives it.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

public class AppUtil {

	/**
	 * The app's package; its broadcast actions start with it.
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
