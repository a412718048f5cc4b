/*
 * Builds the plaza search request: every argument becomes a string parameter, and the raw reply
 * text comes back from doPostRequest.
 */
package com.brasanix.plaza.android.api;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.plaza.android.api.constant.PlazaApiConstant;

import java.util.HashMap;

public class SearchRestfulApiRequester extends BaseRestfulApiRequester implements PlazaApiConstant {

	public static String getSearchList(Context context, int sectionFid, String key, long filter, int type,
			int pageSize, String prevs, int topicNum, int pageNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Numbers go as decimal text through concatenation, while key and prevs are put as given,
		// so a null there becomes a null map value.
		params.put("forumId", sectionFid + "");
		params.put("keyword", key);
		params.put("filter", filter + "");
		params.put("searchType", type + "");
		params.put(PAGE_SIZE, pageSize + "");
		params.put("prevs", prevs);
		params.put("topicNum", topicNum + "");
		params.put(PAGE, pageNum + "");
		return doPostRequest(SEARCH_URL, params, context);
	}
}
