package com.brasanix.forum.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the image cache and the system gallery.
 */
public class MCLibIOUtil {

	/**
	 * The folder of the image loader's cached files (named by AsyncTaskLoaderImage.getHash), ending in "/".
	 */
	public static String getImageCachePath(Context context) {
		return AsyncTaskLoaderImage.getCacheDir(context).getAbsolutePath() + "/";
	}

	/**
	 * Copies the stream to the end and closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		out.close();
		in.close();
	}

	/**
	 * Copies the file into the pictures folder under the name and tells the media scanner; false
	 * when the copy fails.
	 */
	public static boolean addToSysGallery(Context context, String path, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File target = new File(dir, fileName);
		try {
			dir.mkdirs();
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(target);
			copy(in, out);
		} catch (Exception e) {
			return false;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
		return true;
	}
}
