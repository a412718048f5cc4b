/*
 * Fetches the forum's about page, a description and contact channels, with one request and copies
 * each field into an AboutModel. It keeps no state besides the Context used for the request, so
 * every call asks the server again.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.AboutModel;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutServiceImpl {

	private Context context;

	public AboutServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The forum's contact details, a missing one as ""; null when the server did not answer them.
	 */
	public AboutModel getAoutInfo() {
		String json = BaseRestfulApiRequester.doPostRequest("forum/about.do", new HashMap<String, String>(), context);
		// Any error code in the reply means no model at all, so callers test only for null.
		if (!StringUtil.isEmpty(BaseJsonHelper.formJsonRS(json))) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			AboutModel aboutModel = new AboutModel();
			// optString with "" as the default turns a missing key into an empty string, never
			// null.
			aboutModel.setDesc(jsonObject.optString("desc", ""));
			aboutModel.setEmail(jsonObject.optString("email", ""));
			aboutModel.setQq(jsonObject.optString("qq", ""));
			aboutModel.setTel(jsonObject.optString("tel", ""));
			aboutModel.setWebsite(jsonObject.optString("website", ""));
			aboutModel.setWeibo_qq(jsonObject.optString("weibo_qq", ""));
			aboutModel.setWeibo_sina(jsonObject.optString("weibo_sina", ""));
			return aboutModel;
		} catch (Exception e) {
			// A reply that is not a JSON object also gives null.
			return null;
		}
	}
}
