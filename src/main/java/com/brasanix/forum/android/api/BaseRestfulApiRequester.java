/*
 * Builds a form-encoded POST body from the caller's fields plus the forum key and stored token,
 * sends it to the domain URL from resources joined with a path, and returns the reply body as
 * text. Every failure inside the request becomes a fixed JSON reply, so callers always get a
 * string to parse.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.BaseRestfulApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The one HTTP helper: every requester POSTs its form fields to the forum server through it.
 */
public class BaseRestfulApiRequester implements BaseRestfulApiConstant {

	/**
	 * Uses the same names as RS, ERROR_CODE and CONNECTION_FAIL, so callers read it like a server
	 * error reply.
	 */
	public static final String CONNECTION_FAIL_JSON = "{\"rs\":0,\"errcode\":\"connection_fail\"}";

	public static String getBaseUrl(Context context) {
		return MCResource.getInstance(context).getString("mc_forum_domain_url");
	}

	/**
	 * Adds the forum key and, once logged in, the user's token; returns the body, or the
	 * connection_fail reply on an I/O failure.
	 */
	public static String doPostRequest(String path, HashMap<String, String> params, Context context) {
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		// Works on a copy, so the caller's map gets no forum key or token added.
		HashMap<String, String> fields = new HashMap<String, String>(params);
		fields.put(FORUM_KEY, db.getForumKey());
		// A token the caller passes wins over the stored one; when logged out, none is sent.
		if (db.getAccessToken() != null && !fields.containsKey(ACCESS_TOKEN)) {
			fields.put(ACCESS_TOKEN, db.getAccessToken());
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Each name and value is URL-encoded as UTF-8 and a null value is sent empty, e.g.
				// a=1 and b="x y" give a=1&b=x+y, in HashMap order.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(getBaseUrl(context) + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here on an error status, so such replies also end in the
			// fixed failure JSON.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			MCLibIOUtil.copy(in, buf);
			return buf.toString("UTF-8");
		} catch (Exception e) {
			// Any exception ends here, including timeouts and a missing domain resource; on the
			// main thread Android refuses the network call, so this reply comes back there too.
			return CONNECTION_FAIL_JSON;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
