/*
 * Hashes text with MD5 into 32 lowercase hex digits, the same way AsyncTaskLoaderImage.getHash
 * names its files. Any failure gives an empty string instead of an exception.
 */
package com.brasanix.forum.android.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * The MD5 of the UTF-8 text as lowercase hex, the form the server keeps passwords in.
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
