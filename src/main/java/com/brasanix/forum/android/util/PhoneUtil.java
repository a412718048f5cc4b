/*
 * Reads the screen size and dimension conversions from the context's display metrics, and the
 * device and subscriber ids from TelephonyManager.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Converts a size in the given TypedValue unit to pixels and truncates it; for example, 10 dp
	 * at density 2.0 gives 20.
	 */
	public static int getRawSize(Context context, int unit, float size) {
		return (int) android.util.TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
	}

	/**
	 * "" when the phone won't tell.
	 */
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			// As in getIMEI, a missing id or a refused permission gives "".
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
