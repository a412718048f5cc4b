/*
 * Serves the photo upload flow. The camera or gallery intents start a pick, saveSelectedPhoto
 * copies the result to a file from getTempPath, getBitmapFromMedia reads it back downsampled,
 * rotateBitmap and compressBitmap reshape it, and the path-taking compressBitmap writes the upload
 * file. All sizes are judged against the current display through PhoneUtil.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking, reading, turning and shrinking the photos that screens upload; the photo screens and
 * fragments all go through here.
 */
public class ImageUtil {

	/**
	 * The camera hands back its picture in the result's "data" extra.
	 */
	public static Intent getCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	public static Intent getLocalPhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * A file in the app's cache for a photo being worked on.
	 */
	public static String getTempPath(Context context, String name) {
		return new File(context.getCacheDir(), name).getAbsolutePath();
	}

	/**
	 * Copies the photo a camera or gallery result points at (its Uri, or the camera's "data"
	 * bitmap) to path; false when there is none or it can't be read.
	 */
	public static boolean saveSelectedPhoto(Context context, Intent data, String path) {
		if (data == null) {
			return false;
		}
		try {
			// A gallery pick gives a content Uri, which is tried first; a camera started without
			// an output Uri gives only a small bitmap in the extras.
			if (data.getData() != null) {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(path);
				MCLibIOUtil.copy(in, out);
				return true;
			}
			Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
			if (photo instanceof Bitmap) {
				OutputStream out = new FileOutputStream(path);
				((Bitmap) photo).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * The picture at path, read at a size that fits the screen; null when it is no picture.
	 */
	public static Bitmap getBitmapFromMedia(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels; a file that isn't a
		// decodable image leaves the size non-positive, which the next check catches.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int maxSide = Math.max(PhoneUtil.getDisplayWidth(context), PhoneUtil.getDisplayHeight(context));
		int sample = 1;
		// Doubles the sample while halving once more would still reach the screen's longer side.
		// For example, a 4000-pixel photo on a 1920 screen: 4000/2 = 2000 ≥ 1920, so sample
		// becomes 2, then 4000/4 = 1000 < 1920 stops the loop, and the photo decodes at 2000
		// pixels.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels. The source is not recycled here, and for 0
		// degrees the same bitmap may come back.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The bitmap shrunk to fit a square of a scale-th of the screen width; a smaller one comes
	 * back as it is.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int scale, Context context) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		int maxSide = PhoneUtil.getDisplayWidth(context) / scale;
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= maxSide) {
			return bitmap;
		}
		// Integer scaling keeps the shape: for example, 3000×2000 with maxSide 720 becomes
		// 3000*720/3000 = 720 by 2000*720/3000 = 480.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
				bitmap.getHeight() * maxSide / side, true);
	}

	/**
	 * Writes the bitmap, shrunk as above, to outPath as a PNG (which ignores quality).
	 */
	public static boolean compressBitmap(String outPath, Bitmap bitmap, int quality, int scale,
			Context context) {
		try {
			OutputStream out = new FileOutputStream(outPath);
			// The result is Bitmap.compress's answer, and any exception, such as an unwritable
			// path, gives false.
			boolean done = compressBitmap(bitmap, scale, context).compress(Bitmap.CompressFormat.PNG, quality, out);
			out.close();
			return done;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
