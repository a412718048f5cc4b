/*
 * Returns what follows the last slash of a URL; a URL without a slash comes back whole, since -1 +
 * 1 is 0.
 */
package com.brasanix.forum.android.util;

/**
 * Names taken from image URLs.
 */
public class ImageLoaderUtil {

	/**
	 * The file name at the end of the URL.
	 */
	public static String getPathName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
