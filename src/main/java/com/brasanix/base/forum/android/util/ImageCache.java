/*
 * Passes URL formatting straight to AsyncTaskLoaderImage.formatUrl, adding nothing.
 */
package com.brasanix.base.forum.android.util;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

public class ImageCache {

	public static String formatUrl(String url, String size) {
		return AsyncTaskLoaderImage.formatUrl(url, size);
	}
}
