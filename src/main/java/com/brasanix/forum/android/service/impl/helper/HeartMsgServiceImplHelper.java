/*
 * Turns the parts of a heart-beat reply and a notice list reply into models. getPushMsgList and
 * getNoticeList catch their own parse failures, while getHeartMsgList and getPopNoticeList take an
 * already parsed object and let a missing array throw to the caller.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PopNoticeModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.PushMessageModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HeartMsgServiceImplHelper extends BaseJsonHelper {

	/**
	 * The push messages of a heart beat's push_list as the phone keeps it; null when there are none.
	 */
	public static List<PushMessageModel> getPushMsgList(String json) {
		List<PushMessageModel> list = new ArrayList<PushMessageModel>();
		try {
			// The input is a bare JSON array, not a full reply, so no error code is read; a parse
			// failure keeps the messages read before it, and an empty result becomes null.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PushMessageModel model = new PushMessageModel();
				model.setTitle(item.optString("title"));
				model.setPushDesc(item.optString("push_desc"));
				model.setPushType(item.optInt("push_type"));
				model.setPushDetailType(item.optInt("push_detail_type"));
				model.setTopicId(item.optLong("topic_id"));
				list.add(model);
			}
		} catch (Exception e) {
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * The private messages a heart beat brought, unread.
	 */
	public static List<HeartMsgModel> getHeartMsgList(JSONObject json) throws Exception {
		List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
		// A beat without msg_list throws to the caller instead of giving an empty list.
		JSONArray array = json.getJSONArray("msg_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			HeartMsgModel model = new HeartMsgModel();
			model.setFormUserId(item.optLong("from_user_id"));
			// The chat partner is the sender, so the chat user id is copied from the sender id.
			model.setChatUserId(model.getFormUserId());
			model.setChatNickname(item.optString("from_nickname"));
			model.setContent(item.optString("content"));
			list.add(model);
		}
		return list;
	}

	/**
	 * The pop-up notices a heart beat brought.
	 */
	public static List<PopNoticeModel> getPopNoticeList(JSONObject json) throws Exception {
		List<PopNoticeModel> list = new ArrayList<PopNoticeModel>();
		// As with msg_list, a missing pop_list throws rather than giving an empty list.
		JSONArray array = json.getJSONArray("pop_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			PopNoticeModel model = new PopNoticeModel();
			model.setContent(item.optString("content"));
			model.setUrl(item.optString("url"));
			model.setType(item.optInt("type"));
			model.setVersion(item.optInt("version"));
			list.add(model);
		}
		return list;
	}

	public static List<PostsNoticeModel> getNoticeList(String jsonStr) {
		List<PostsNoticeModel> list = new ArrayList<PostsNoticeModel>();
		// The error code is kept only for the catch: the list is read even when the reply reports
		// a failure, and the code is used only if no list can be read.
		String errorCode = formJsonRS(jsonStr);
		try {
			JSONArray array = new JSONObject(jsonStr).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PostsNoticeModel model = new PostsNoticeModel();
				model.setTopicId(item.optLong("topic_id"));
				model.setBoardId(item.optLong("board_id"));
				model.setReplyPostsId(item.optLong("reply_id"));
				model.setNickname(item.optString("nickname"));
				model.setSubject(item.optString("subject"));
				model.setContent(item.optString("content"));
				model.setTime(item.optLong("time"));
				list.add(model);
			}
		} catch (Exception e) {
			PostsNoticeModel model = new PostsNoticeModel();
			// A failure partway keeps the notices read before it, followed by this error model
			// carrying the reply's code, or -1 when the reply gave none.
			model.setErrorCode(errorCode.length() > 0 ? errorCode : "-1");
			list.add(model);
		}
		return list;
	}
}
