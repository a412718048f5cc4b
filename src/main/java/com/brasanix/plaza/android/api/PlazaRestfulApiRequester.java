/*
 * Asks the server for the plaza's item list with no parameters and returns the raw reply text from
 * doPostRequest for the service layer to parse.
 */
package com.brasanix.plaza.android.api;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.plaza.android.api.constant.PlazaApiConstant;

import java.util.HashMap;

public class PlazaRestfulApiRequester extends BaseRestfulApiRequester implements PlazaApiConstant {

	public static String getPlazaAppList(Context context) {
		return doPostRequest(PLAZA_LIST_URL, new HashMap<String, String>(), context);
	}
}
