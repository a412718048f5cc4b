/*
 * Keeps one shared copy of two server answers: which ad positions carry an ad (requestHaveAd) and
 * the ads themselves (requestAdDatas). Each request runs as an AsyncTask that parses the reply off
 * the main thread. onPostExecute then swaps the finished cache into its field, so readers see the
 * old cache or the complete new one, never a half-built one. Both getters return null until the
 * first reply arrives. activityAdCache is only exposed here and is cleared per list tag by
 * recyclAdByTag.
 */
package com.brasanix.ad.android.ui.widget.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.ad.android.cache.AdDatasCache;
import com.brasanix.ad.android.cache.AdPositionsCache;
import com.brasanix.ad.android.constant.AdConstant;
import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.model.AdStateModel;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.constant.BaseRestfulApiConstant;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.MCLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches which positions have ads and the ads themselves, and keeps both for every AdView.
 */
public class AdManager implements AdConstant {

	private static final String TAG = "AdManager";

	private static AdManager adManager;

	private AdPositionsCache adPositionsCache;
	private AdDatasCache adDatasCache;
	/**
	 * listTag -> item position -> the ad that list row shows.
	 */
	private Map<String, Map<Integer, AdContainerModel>> activityAdCache = new HashMap<String, Map<Integer, AdContainerModel>>();
	/**
	 * The latest task of each kind, kept so that a second request made while one is RUNNING is
	 * dropped.
	 */
	private AsyncTask<Context, Void, AdPositionsCache> haveAdTask;
	private AsyncTask<Context, Void, AdDatasCache> requestAdTask;
	/**
	 * Set only by HaveAdTask: true after a connection failure, false after any other reply.
	 */
	private boolean haveNoNet = false;

	private AdManager() {
	}

	public static synchronized AdManager getInstance() {
		if (adManager == null) {
			adManager = new AdManager();
		}
		return adManager;
	}

	public AdPositionsCache getAdPositionsCache() {
		return adPositionsCache;
	}

	public AdDatasCache getAdDatasCache() {
		return adDatasCache;
	}

	public Map<String, Map<Integer, AdContainerModel>> getActivityAdCache() {
		return activityAdCache;
	}

	public AsyncTask<Context, Void, AdPositionsCache> getHaveAdTask() {
		return haveAdTask;
	}

	public AsyncTask<Context, Void, AdDatasCache> getRequestAdTask() {
		return requestAdTask;
	}

	/**
	 * True when the last positions request could not reach the server.
	 */
	public boolean isHaveNoNet() {
		return haveNoNet;
	}

	/**
	 * False while no ad list has arrived. AD_OVERDUE_TIME is 1,800,000 ms, so a cache built at
	 * time t turns overdue from t + 1,800,001 ms.
	 */
	public boolean isOverDue() {
		return adDatasCache != null
				&& System.currentTimeMillis() - adDatasCache.getTime() > AD_OVERDUE_TIME;
	}

	public void recyclAdByTag(String tag) {
		activityAdCache.remove(tag);
	}

	public void requestHaveAd(Context context) {
		// A PENDING or FINISHED task does not block, so a finished request can be repeated at any
		// time.
		if (haveAdTask != null && haveAdTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		haveAdTask = new HaveAdTask();
		haveAdTask.execute(context);
	}

	/**
	 * Without forceRefresh, ads already fetched are kept.
	 */
	public void requestAdDatas(Context context, boolean forceRefresh) {
		if (requestAdTask != null && requestAdTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		// Once any list has arrived, even an empty one from a failed request, a stale list is
		// replaced only when the caller passes forceRefresh, for example after isOverDue.
		if (adDatasCache != null && !forceRefresh) {
			return;
		}
		requestAdTask = new RequestAdTask();
		requestAdTask.execute(context);
	}

	/**
	 * null when the server can't be reached; an empty cache (no ad anywhere) on any other failure.
	 */
	private class HaveAdTask extends AsyncTask<Context, Void, AdPositionsCache> {

		@Override
		protected AdPositionsCache doInBackground(Context... params) {
			String jsonStr = BaseRestfulApiRequester.doPostRequest(AD_POSITIONS_URL,
					new HashMap<String, String>(), params[0]);
			// A connection failure returns null so onPostExecute can set haveNoNet. Any other
			// error code returns an empty cache in which every position reads as having no ad.
			String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
			if (BaseRestfulApiConstant.CONNECTION_FAIL.equals(errorCode)) {
				return null;
			}
			AdPositionsCache cache = new AdPositionsCache();
			if (!"".equals(errorCode)) {
				return cache;
			}
			try {
				JSONArray list = new JSONObject(jsonStr).optJSONArray("list");
				// A reply without "list" ends the loop at once and yields the empty cache. A
				// missing "po" or "dt" reads as 0, and a position listed twice keeps its last
				// entry.
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					AdStateModel adStateModel = new AdStateModel();
					adStateModel.setHaveAd(true);
					adStateModel.setDtType(item.optInt("dt"));
					cache.putAdState(item.optInt("po"), adStateModel);
				}
			} catch (Exception e) {
				MCLogUtil.e(TAG, e.toString());
				// Returns a fresh cache, not the partly filled one, so a reply broken midway shows
				// no ads rather than some of them.
				return new AdPositionsCache();
			}
			return cache;
		}

		@Override
		protected void onPostExecute(AdPositionsCache result) {
			// A null result also clears adPositionsCache, so getAdPositionsCache returns null
			// again after a connection failure.
			haveNoNet = result == null;
			adPositionsCache = result;
		}
	}

	/**
	 * An empty cache (no ad) on any failure; it is fetched again once it is overdue.
	 */
	private class RequestAdTask extends AsyncTask<Context, Void, AdDatasCache> {

		@Override
		protected AdDatasCache doInBackground(Context... params) {
			String jsonStr = BaseRestfulApiRequester.doPostRequest(AD_LIST_URL,
					new HashMap<String, String>(), params[0]);
			AdDatasCache cache = new AdDatasCache();
			// Unlike the positions task, this one does not single out a connection failure. Every
			// error code yields an empty cache stamped now, which isOverDue then keeps for the
			// full lifetime.
			if (!"".equals(BaseJsonHelper.formJsonRS(jsonStr))) {
				return cache;
			}
			try {
				JSONArray list = new JSONObject(jsonStr).optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					AdModel adModel = new AdModel();
					adModel.setAid(item.optLong("aid"));
					adModel.setTx(item.optString("tx"));
					adModel.setPu(item.optString("pu"));
					adModel.setUrl(item.optString("url"));
					// optString gives "" for a missing text, picture or url, optLong gives 0 for a
					// missing aid, and a missing "dt" files the ad under 0.
					cache.addAd(item.optInt("dt"), adModel);
				}
			} catch (Exception e) {
				MCLogUtil.e(TAG, e.toString());
				// Drops any ads parsed before the failure.
				return new AdDatasCache();
			}
			return cache;
		}

		@Override
		protected void onPostExecute(AdDatasCache result) {
			// Replaces any earlier list in full.
			adDatasCache = result;
		}
	}

}
