/*
 * Turns a plaza search reply into SearchModel rows. It returns null when formJsonRS reports an
 * error or the JSON can't be read; otherwise it makes one model per element of list and puts
 * has_next on the first.
 */
package com.brasanix.plaza.android.service.impl.helper;

import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchServiceImplHelper {

	/**
	 * null for a refused or unreadable reply.
	 */
	public static List<SearchModel> parseSearchList(String json) {
		if (!StringUtil.isEmpty(BaseJsonHelper.formJsonRS(json))) {
			return null;
		}
		try {
			// getJSONArray throws when list is missing, and the catch turns that into null.
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("list");
			List<SearchModel> list = new ArrayList<SearchModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				SearchModel model = new SearchModel();
				model.setBaikeType(item.optInt("baike_type"));
				// img_url is read from the reply's top level, not from the item, so every row gets
				// the same base URL.
				model.setBaseUrl(jsonObject.optString("img_url"));
				model.setBoardId(item.optLong("board_id"));
				model.setTopicId(item.optLong("topic_id"));
				model.setUserId(item.optLong("user_id"));
				model.setUserNickName(item.optString("user_nick_name"));
				model.setTitle(item.optString("title"));
				model.setPicPath(item.optString("pic_path"));
				model.setType(item.optInt("type"));
				model.setEssence(item.optInt("essence"));
				model.setStatus(item.optInt("status"));
				model.setUploadType(item.optInt("upload_type"));
				model.setHitCount(item.optInt("hits"));
				model.setReplieCount(item.optInt("replies"));
				model.setLastReplyDate(item.optLong("last_reply_date"));
				list.add(model);
			}
			// An empty list comes back empty, not null, and carries no has_next.
			if (!list.isEmpty()) {
				list.get(0).setHasNext(jsonObject.optInt("has_next"));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
