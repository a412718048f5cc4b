/*
 * Form field names that doPostRequest adds, and the reply field names its failure JSON shares.
 */
package com.brasanix.forum.android.constant;

/**
 * Names shared by every request to the forum server.
 */
public interface BaseRestfulApiConstant {
	String FORUM_KEY = "forumKey";
	String ACCESS_TOKEN = "accessToken";
	String PAGE = "page";
	String PAGE_SIZE = "pageSize";
	String RS = "rs";
	String ERROR_CODE = "errcode";
	String CONNECTION_FAIL = "connection_fail";
}
