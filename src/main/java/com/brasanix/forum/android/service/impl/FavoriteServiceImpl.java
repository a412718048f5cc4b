/*
 * Adds or removes a favourite topic by posting the topic id to one of two server paths; both share
 * one request helper and the same null-or-error-code answer.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;

/**
 * The logged-in user's favourite topics.
 */
public class FavoriteServiceImpl implements FavoriteService {

	private Context context;

	public FavoriteServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public String addFavoriteTopic(long topicId) {
		return request("favorite/add.do", topicId);
	}

	@Override
	public String delFavoriteTopic(long topicId) {
		return request("favorite/delete.do", topicId);
	}

	/**
	 * Sends topicId as a decimal string, e.g. 42 as "42"; an empty error code from formJsonRS
	 * becomes null, so an empty string never reaches the caller.
	 */
	private String request(String path, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicId", topicId + "");
		String errorCode = BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(path, params, context));
		return StringUtil.isEmpty(errorCode) ? null : errorCode;
	}
}
