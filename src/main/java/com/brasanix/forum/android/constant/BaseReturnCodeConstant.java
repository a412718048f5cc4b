/*
 * Codes are strings, so leading zeros survive and they compare with equals.
 */
package com.brasanix.forum.android.constant;

/**
 * Return codes of the forum server that the app checks.
 */
public interface BaseReturnCodeConstant {
	String FORUM_KEY_INVALID = "01100000";
	String USER_PWD_ERROR = "01010000";
	String USER_NOT_EXIST = "01010005";
	String EMAIL_EXIST = "01020008";
	String NO_PERMISSION = "01500002";
}
