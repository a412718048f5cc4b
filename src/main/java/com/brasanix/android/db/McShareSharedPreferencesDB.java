/*
 * Reads the share module's settings from a private preferences file.
 */
package com.brasanix.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sharing module's small settings.
 */
public class McShareSharedPreferencesDB {

	private static final String PREFS = "mc_share_prefs";
	private static final String SHARE_URL = "share_url";
	private static final String SELECTED_SITE_IDS = "selected_site_ids";
	private SharedPreferences prefs;

	private McShareSharedPreferencesDB(Context context) {
		// Every instance opens the same preferences file, so all of them see the same values.
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new object on each call rather than a shared one.
	 */
	public static McShareSharedPreferencesDB getInstance(Context context) {
		return new McShareSharedPreferencesDB(context);
	}

	/**
	 * The address shares link to; "" until one is kept.
	 */
	public String getShareUrl() {
		return prefs.getString(SHARE_URL, "");
	}

	/**
	 * The ids of the sites chosen to share to, comma-separated; "" when none.
	 */
	public String getSelectedSiteIds() {
		return prefs.getString(SELECTED_SITE_IDS, "");
	}
}
