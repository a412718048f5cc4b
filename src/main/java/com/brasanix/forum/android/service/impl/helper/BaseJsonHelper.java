/*
 * Reads the success flag and error code common to every reply; the other helpers extend it.
 */
package com.brasanix.forum.android.service.impl.helper;

import org.json.JSONObject;

import com.brasanix.forum.android.constant.BaseRestfulApiConstant;

public class BaseJsonHelper implements BaseRestfulApiConstant {

	/**
	 * The reply's error code, or "" when it succeeded; "-1" for a reply that is no JSON.
	 */
	public static String formJsonRS(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.optInt(RS) == 1) {
				return "";
			}
			// A reply whose RS is not 1 but has no ERROR_CODE also gives "", the same as success.
			return json.optString(ERROR_CODE, "");
		} catch (Exception e) {
			return "-1";
		}
	}
}
