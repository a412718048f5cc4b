/*
 * Runs forum start-up once per init call. The background step saves the pay state from initForum's
 * response, fetches permissions and reads the stored access token. The main-thread step then
 * requests ads, starts the heart beat and hands the token to the listener.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.forum.android.api.ForumRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.helper.ForumServiceImplHelper;

/**
 * Fetches the forum's start-up data (key check, pay state), the user's permissions, and then
 * which ad positions have ads and the ads themselves; then starts the heart beat.
 */
public class ForumInitializeHelper {

	public interface McForumInitializeListener {
		void onPostExecute(String loginToken);
	}

	/**
	 * An eagerly created singleton. init keeps no state itself, so each call starts a new task.
	 */
	private static ForumInitializeHelper instance = new ForumInitializeHelper();

	public static ForumInitializeHelper getInstance() {
		return instance;
	}

	public void init(final Context context, final McForumInitializeListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				ForumServiceImplHelper.savePayState(context, ForumRestfulApiRequester.initForum(context));
				new PermServiceImpl(context).getPerm();
				return SharedPreferencesDB.getInstance(context).getAccessToken();
			}

			@Override
			protected void onPostExecute(String loginToken) {
				AdManager.getInstance().requestHaveAd(context);
				AdManager.getInstance().requestAdDatas(context, false);
				// Called from onPostExecute, so HeartBeatHelper's Handler is bound to the main
				// thread.
				HeartBeatHelper.start(context);
				listener.onPostExecute(loginToken);
			}
		}.execute();
	}
}
