/*
 * Handles the events around a shown ad. exposureAd reports the ids of the ads just shown to the
 * server in the background, and clickAd opens a tapped ad's url. One instance is shared. Each
 * getInstance call refreshes its stored application context, which the background report uses.
 */
package com.brasanix.ad.android.ui.widget.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.brasanix.ad.android.constant.AdConstant;
import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;

import java.util.HashMap;

public class AdViewHelper implements AdConstant {

	private static AdViewHelper adViewHelper;

	private Context context;

	private AdViewHelper() {
	}

	public static synchronized AdViewHelper getInstance(Context context) {
		if (adViewHelper == null) {
			adViewHelper = new AdViewHelper();
		}
		// Always the application context, so the shared instance holds no activity past its life.
		adViewHelper.context = context.getApplicationContext();
		return adViewHelper;
	}

	/**
	 * Called each time an ad is shown; tells the server which ads were seen. model may be null.
	 */
	public void exposureAd(AdContainerModel model) {
		if (model == null || model.getAdSet().isEmpty()) {
			return;
		}
		// Ids are joined by commas, e.g. ads 12 and 34 become "12,34".
		StringBuilder aids = new StringBuilder();
		for (AdModel ad : model.getAdSet()) {
			if (aids.length() > 0) {
				aids.append(',');
			}
			aids.append(ad.getAid());
		}
		new ExposureTask().execute(aids.toString());
	}

	/**
	 * A tapped ad opens its url.
	 */
	public void clickAd(Context context, AdModel ad) {
		// Uses the caller's context instead of the stored one, because starting an activity from a
		// non-activity context needs FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
	}

	private class ExposureTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> fields = new HashMap<String, String>();
			fields.put("aids", params[0]);
			// Runs on the task's worker thread with the application context stored by getInstance.
			return BaseRestfulApiRequester.doPostRequest(AD_EXPOSURE_URL, fields, context);
		}
	}

}
