/*
 * Checks on text input: emptiness, digits only, e-mail and password shape, and nickname length,
 * plus the extension of a file name.
 */
package com.brasanix.forum.android.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Text of whitespace only counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as full-width ones.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * A password holds letters and digits only.
	 */
	public static boolean isPwdMatchRule(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	public static boolean checkNickNameMinLen(String nickname, int minLen) {
		// Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts
		// as two.
		return nickname != null && nickname.length() >= minLen;
	}

	public static boolean checkNickNameMaxLen(String nickname, int maxLen) {
		return nickname != null && nickname.length() <= maxLen;
	}

	/**
	 * What follows a file name's last dot, or "".
	 */
	public static String getExtensionName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
