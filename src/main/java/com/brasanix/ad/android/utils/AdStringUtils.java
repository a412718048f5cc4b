/*
 * True for a non-null url ending in .gif in any letter case, e.g. "a.GIF".
 */
package com.brasanix.ad.android.utils;

public class AdStringUtils {

	public static boolean isGif(String url) {
		return url != null && url.toLowerCase().endsWith(".gif");
	}

}
