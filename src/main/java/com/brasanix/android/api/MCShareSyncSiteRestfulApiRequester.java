/*
 * Builds the form fields for each share-service call and posts them through the base requester.
 * Every call starts from the same account fields and adds its own. Each method returns the raw
 * reply string for the helper classes to read.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.util.HashMap;

/**
 * The share service signs in with the forum email (loginName) and the password's MD5 (pwd).
 */
public class MCShareSyncSiteRestfulApiRequester extends BaseRestfulApiRequester {

	/**
	 * Returns a new map on each call, so a method's extra fields never leak into another call.
	 */
	private static HashMap<String, String> account(String loginName, String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("pwd", pwd);
		return params;
	}

	public static String getAllSites(String loginName, String pwd, String pluginVer, String siteInfoVer,
			Context context) {
		HashMap<String, String> params = account(loginName, pwd);
		params.put("pluginVer", pluginVer);
		params.put("siteInfoVer", siteInfoVer);
		// Sends the plugin and site-info versions along with the account.
		return doPostRequest("share/sites.do", params, context);
	}

	public static String shareInfo(long uId, String loginName, String pwd, String pluginVer, String siteInfoVer,
			String sList, String content, Context context) {
		HashMap<String, String> params = account(loginName, pwd);
		// Numbers are sent as decimal text, e.g. uId 42 becomes "42".
		params.put("uId", uId + "");
		params.put("pluginVer", pluginVer);
		params.put("siteInfoVer", siteInfoVer);
		params.put("sList", sList);
		params.put("content", content);
		return doPostRequest("share/share.do", params, context);
	}

	public static String unbindSite(long siteId, int uId, String loginName, String pwd, Context context) {
		HashMap<String, String> params = account(loginName, pwd);
		params.put("siteId", siteId + "");
		params.put("uId", uId + "");
		return doPostRequest("share/unbind.do", params, context);
	}

	/**
	 * Sends the picture file base64-encoded; a file that can't be read fails as an upload.
	 */
	public static String uploadShareImage(long userId, String name, String pwd, String path, Context context) {
		HashMap<String, String> params = account(name, pwd);
		params.put("userId", userId + "");
		// The whole file is read into memory and encoded before any request is made.
		String file = MCLibIOUtil.readBase64(path);
		if (file == null) {
			// Nothing is posted in this case; the caller gets a reply-shaped string with rs 0 and
			// an error code, which it can read like a server refusal.
			return "{\"rs\":0,\"errcode\":\"upload_images_fail\"}";
		}
		params.put("file", file);
		return doPostRequest("share/upload.do", params, context);
	}
}
