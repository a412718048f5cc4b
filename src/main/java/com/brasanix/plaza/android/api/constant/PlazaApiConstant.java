/*
 * Request paths for the plaza list and the plaza search, which the requesters pass to
 * doPostRequest.
 */
package com.brasanix.plaza.android.api.constant;

/**
 * Names of the plaza's requests.
 */
public interface PlazaApiConstant {
	String PLAZA_LIST_URL = "plaza/list.do";
	String SEARCH_URL = "plaza/search.do";
}
