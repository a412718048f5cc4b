/*
 * Schedules a repeating beat on a Handler and turns each server reply into broadcast Intents.
 * start runs once per application context: it sends a network-check broadcast, then posts a
 * Runnable that beats and reposts itself every INTERVAL. Each HeartBeatTask does the request, the
 * storage and the intent building in the background, then sends the intents on the main thread.
 * Static state records the started context and the highest update version already announced.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.brasanix.forum.android.api.HeartMsgRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PopNoticeModel;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The heart beat: while the app runs it asks the server every minute for the counts of unread
 * reply and @ notices and for what is new (private messages, push messages, pop-up notices, a newer
 * app version), keeps the messages and the push messages, and tells the receivers by broadcast.
 */
public class HeartBeatHelper {

	/**
	 * Milliseconds between beats; 60000 is one minute.
	 */
	private static final long INTERVAL = 60000;
	private static Context startedApp;
	/**
	 * The highest version already announced in this process, so a given newer version triggers
	 * only one update broadcast.
	 */
	private static int toldVersion;

	/**
	 * Once per app: the network check, then a beat now and every minute.
	 */
	public static void start(Context context) {
		final Context app = context.getApplicationContext();
		// Comparing application contexts makes repeated calls, from any activity, do nothing.
		if (app == startedApp) {
			return;
		}
		startedApp = app;
		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		app.sendBroadcast(intent(app, ".forum.service.heart.beat.notify").putExtra("netCheck", true)
				.putExtra("mobileNet", net != null && net.getType() == ConnectivityManager.TYPE_MOBILE));
		// The Handler binds to the calling thread's Looper, so start must be called on a thread
		// that has one.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				beat(app);
				// Reposting after each beat keeps the loop running for the life of the process;
				// nothing here removes it.
				handler.postDelayed(this, INTERVAL);
			}
		});
	}

	public static void beat(Context context) {
		new HeartBeatTask(context.getApplicationContext()).execute();
	}

	private static Intent intent(Context context, String action) {
		// setPackage limits delivery to receivers in this app.
		return new Intent(AppUtil.getPackageName(context) + action).setPackage(context.getPackageName());
	}

	private static class HeartBeatTask extends AsyncTask<Void, Void, List<Intent>> {

		private Context context;

		HeartBeatTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<Intent> doInBackground(Void... params) {
			List<Intent> intents = new ArrayList<Intent>();
			try {
				JSONObject json = new JSONObject(HeartMsgRestfulApiRequester.heartBeat(context));
				// Any rs other than 1, including a missing field read as 0, yields no broadcasts.
				if (json.optInt("rs") != 1) {
					return intents;
				}
				List<HeartMsgModel> msgs = HeartMsgServiceImplHelper.getHeartMsgList(json);
				new HeartMsgServiceImpl(context).saveMessageList(msgs);
				JSONArray push = json.getJSONArray("push_list");
				// The stored push list is overwritten only when the reply has entries.
				if (push.length() > 0) {
					SharedPreferencesDB.getInstance(context).setPushMsgListJson(push.toString());
				}
				intents.add(intent(context, ".forum.service.heart.beat.notify")
						.putExtra("reply_notice_num", json.optInt("reply_notice_num"))
						.putExtra("relational_notice_num", json.optInt("relational_notice_num"))
						.putExtra("msg_total_num", msgs.size()).putExtra("push_notice_num", push.length()));
				for (PopNoticeModel pop : HeartMsgServiceImplHelper.getPopNoticeList(json)) {
					intents.add(intent(context, ".forum.service.pop.notice.notify").putExtra("returnPopNoticeModel", pop));
				}
				int version = json.optInt("version");
				// A version is announced only when it is newer than both the last announced one
				// and the installed versionCode. For example, with version 5 installed, a server
				// value of 7 is announced once and later 7s do nothing.
				if (version > toldVersion && version > context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode) {
					toldVersion = version;
					intents.add(intent(context, ".forum.service.update.notify")
							.putExtra(UpdateNoticeReceiver.UPDATE_CONTENT, json.optString("update_content"))
							.putExtra(UpdateNoticeReceiver.UPDATE_URL, json.optString("update_url")));
				}
			} catch (Exception e) {
			}
			// Any exception, including a missing push_list, ends the work early and returns the
			// intents built so far.
			return intents;
		}

		@Override
		protected void onPostExecute(List<Intent> intents) {
			for (Intent intent : intents) {
				context.sendBroadcast(intent);
			}
		}
	}
}
