/*
 * Turns raw share-service replies into models or plain results. Each method swallows parse
 * failures and returns a value the caller checks instead: null, false, or a string starting with
 * "#".
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCShareSiteModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCShareSyncSiteServiceHelper {

	/**
	 * null for a refused or unreadable reply.
	 */
	public static List<MCShareSiteModel> formSiteModels(String json) {
		try {
			// getJSONArray throws when "list" is missing, so a reply without it yields null, not
			// an empty list.
			JSONArray array = new JSONObject(json).getJSONArray("list");
			List<MCShareSiteModel> list = new ArrayList<MCShareSiteModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				MCShareSiteModel model = new MCShareSiteModel();
				// Fields missing from an entry read as 0 through the opt getters.
				model.setSiteId(item.optLong("site_id"));
				model.setBindState(item.optInt("bind_state"));
				model.setUserId(item.optLong("user_id"));
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isUnbindSucc(String json) {
		// Success means formJsonRS found no error code.
		return StringUtil.isEmpty(MCShareBaseJsonHelper.formJsonRS(json));
	}

	/**
	 * The uploaded picture's address, or "#" and the error code.
	 */
	public static String formUploadImageJson(String json) {
		String errorCode = MCShareBaseJsonHelper.formJsonRS(json);
		if (!StringUtil.isEmpty(errorCode)) {
			// An error code such as "x" becomes "#x", so callers tell failures apart by the
			// leading "#".
			return "#" + errorCode;
		}
		try {
			return new JSONObject(json).getString("pic_url");
		} catch (Exception e) {
			// A good reply without "pic_url" gives "#-1".
			return "#-1";
		}
	}
}
