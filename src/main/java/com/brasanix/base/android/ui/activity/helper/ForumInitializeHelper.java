package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.forum.android.api.ForumRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.helper.ForumServiceImplHelper;

/**
 * Fetches the forum's start-up data (key check, pay state) and the user's permissions.
 */
public class ForumInitializeHelper {

	public interface McForumInitializeListener {
		void onPostExecute(String loginToken);
	}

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
				listener.onPostExecute(loginToken);
			}
		}.execute();
	}
}
