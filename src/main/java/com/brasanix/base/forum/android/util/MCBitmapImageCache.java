/*
 * Wraps the AsyncTaskLoaderImage instance for a tag and forwards URL formatting and async loads to
 * it.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * A named image cache on top of the app's one image loader.
 */
public class MCBitmapImageCache {

	/**
	 * Extends the loader's callback type with nothing, so any instance can be passed to the loader
	 * unchanged.
	 */
	public interface BitmapImageCallback extends AsyncTaskLoaderImage.BitmapImageCallback {
	}

	private AsyncTaskLoaderImage loader;

	private MCBitmapImageCache(AsyncTaskLoaderImage loader) {
		this.loader = loader;
	}

	/**
	 * A new wrapper on each call, around whatever loader AsyncTaskLoaderImage.getInstance returns
	 * for the tag.
	 */
	public static MCBitmapImageCache getInstance(Context context, String tag) {
		return new MCBitmapImageCache(AsyncTaskLoaderImage.getInstance(context, tag));
	}

	public static String formatUrl(String url, String size) {
		return AsyncTaskLoaderImage.formatUrl(url, size);
	}

	public void loadAsync(String url, BitmapImageCallback callback) {
		loader.loadAsync(url, callback);
	}
}
