/*
 * Reads the app label through the package manager and passes raw size conversion on to
 * PhoneUtil.getRawSize.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

import com.brasanix.forum.android.util.PhoneUtil;

public class MCPhoneUtil {

	/**
	 * The app's label as the launcher shows it.
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getRawSize(Context context, int unit, float size) {
		return PhoneUtil.getRawSize(context, unit, size);
	}

}
