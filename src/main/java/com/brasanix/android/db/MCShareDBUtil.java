/*
 * Keeps one JSON string, the latest site list, in a private preferences file.
 */
package com.brasanix.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last site list the server sent, kept on the phone.
 */
public class MCShareDBUtil {

	private static final String PREFS = "mc_share_db";
	private static final String SITE_JSON = "site_json";
	private SharedPreferences prefs;

	private MCShareDBUtil(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static MCShareDBUtil getNewInstance(Context context) {
		return new MCShareDBUtil(context);
	}

	public String getLocalSite() {
		// null until a site list has been kept.
		return prefs.getString(SITE_JSON, null);
	}

	public void addOrUpdateSite(long userId, String pluginVer, String siteInfoVer, String siteJson) {
		// Overwrites whatever was kept before, and commit writes to storage before returning.
		prefs.edit().putString(SITE_JSON, siteJson).commit();
	}
}
