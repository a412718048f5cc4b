/*
 * Loads a string resource and replaces its numbered placeholders with the given text.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fills the {0}, {1}... places of the app's format strings.
 */
public class MCStringBundleUtil {

	public static String resolveString(int resId, String arg, Context context) {
		// Replaces every {0}; higher placeholders stay as they are.
		return context.getString(resId).replace("{0}", arg);
	}

	public static String resolveString(int resId, String[] args, Context context) {
		String str = context.getString(resId);
		for (int i = 0; i < args.length; i++) {
			// Works in index order: "{0} of {1}" with 3 and 10 gives "3 of 10".
			str = str.replace("{" + i + "}", args[i]);
		}
		return str;
	}

	public static String timeToString(Context context, long time) {
		// The context is not used; the time is in milliseconds and comes out in the device's time
		// zone, to the minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
