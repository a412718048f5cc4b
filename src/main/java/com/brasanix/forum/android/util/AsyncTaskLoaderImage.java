/*
 * Loads images by URL through three levels: a process-wide LruCache of bitmaps, one file per URL
 * in the images cache folder, and an HTTP download that fills that file. loadAsync answers at once
 * from memory; otherwise it runs loadBitmap on an AsyncTask and stores the result in memory before
 * calling back. Loaders are kept per tag, but they all share one memory cache, so recycleBitmaps
 * on any loader drops those URLs for every tag.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The one image loader: downloads a picture, keeps it in memory and in a file, and hands it to
 * a callback on the main thread.
 */
public class AsyncTaskLoaderImage {

	public interface BitmapImageCallback {
		void onImageLoaded(Bitmap image, String imageUrl);
	}

	private static final String DEFAULT_TAG = "default";
	/**
	 * Maps each tag to its loader, and every loader holds the application context.
	 */
	private static Map<String, AsyncTaskLoaderImage> loaders = new HashMap<String, AsyncTaskLoaderImage>();
	/**
	 * The cache is bounded by bitmap bytes, not entry count. Because sizeOf returns getByteCount,
	 * it holds up to 8 MiB of pixels and evicts the least recently used beyond that.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private Context context;

	private AsyncTaskLoaderImage(Context context) {
		this.context = context;
	}

	public static AsyncTaskLoaderImage getInstance(Context context) {
		return getInstance(context, DEFAULT_TAG);
	}

	public static synchronized AsyncTaskLoaderImage getInstance(Context context, String tag) {
		AsyncTaskLoaderImage loader = loaders.get(tag);
		// A stored loader made for another application context is replaced, so the returned loader
		// always holds the caller's application context.
		if (loader == null || loader.context != context.getApplicationContext()) {
			loader = new AsyncTaskLoaderImage(context.getApplicationContext());
			loaders.put(tag, loader);
		}
		return loader;
	}

	/**
	 * Image URLs carry the size they are wanted in where the server's URL holds "xgsize".
	 */
	public static String formatUrl(String url, String size) {
		return url == null ? null : url.replace("xgsize", size);
	}

	/**
	 * The cache file name of a URL.
	 */
	public static String getHash(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff makes each byte unsigned, so it prints as exactly two hex digits, which
			// gives a 32-character name.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 isn't available, the name falls back to the decimal hashCode, which
			// can be negative.
			return String.valueOf(url.hashCode());
		}
	}

	public static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	public void loadAsync(final String url, final BitmapImageCallback callback) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		// A recycled bitmap can't be drawn, so it counts as a miss and is loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			callback.onImageLoaded(bitmap, url);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return loadBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A failed load still reaches the callback, with null, so callers must cope with a
				// missing image.
				if (result != null) {
					memoryCache.put(url, result);
				}
				callback.onImageLoaded(result, url);
			}
		}.execute();
	}

	/**
	 * From the file cache, else downloaded into it; null when neither works.
	 */
	private Bitmap loadBitmap(String url) {
		File file = new File(getCacheDir(context), getHash(url));
		if (!file.exists()) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				MCLibIOUtil.copy(in, out);
			} catch (Exception e) {
				// Removes a partly written file so a later call won't take it for a cached image.
				file.delete();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void recycleBitmaps(Collection<String> urls) {
		for (String url : urls) {
			memoryCache.remove(url);
		}
	}
}
