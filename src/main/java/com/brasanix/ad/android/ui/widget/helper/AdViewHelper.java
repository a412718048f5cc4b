package com.brasanix.ad.android.ui.widget.helper;

import android.content.Context;

import com.brasanix.ad.android.model.AdContainerModel;

public class AdViewHelper {

	private static AdViewHelper adViewHelper;

	private AdViewHelper() {
	}

	public static synchronized AdViewHelper getInstance(Context context) {
		if (adViewHelper == null) {
			adViewHelper = new AdViewHelper();
		}
		return adViewHelper;
	}

	/**
	 * Called each time an ad is shown; model may be null. Impressions are not sent to the server
	 * yet: the ad issue adds that.
	 */
	public void exposureAd(AdContainerModel model) {
	}

}
