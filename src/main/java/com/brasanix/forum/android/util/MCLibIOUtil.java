/*
 * File helpers shared by the image code: a whole file read as base64 for upload, the image cache
 * folder path, a stream copy, and publishing a file to the public pictures folder. copy closes
 * both streams itself, so callers such as addToSysGallery and the image loader don't close them.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Files of the image cache and the system gallery, and files read for upload.
 */
public class MCLibIOUtil {

	/**
	 * The whole file base64-encoded, or null when it can't be read.
	 */
	public static String readBase64(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			// The whole file is read into one array, so its length must fit in an int and in
			// memory.
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			file.close();
			// NO_WRAP keeps the base64 on a single line with no line breaks.
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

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
		// The scan broadcast lets the gallery list the new file, and it is sent only after the
		// copy succeeded.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
		return true;
	}
}
