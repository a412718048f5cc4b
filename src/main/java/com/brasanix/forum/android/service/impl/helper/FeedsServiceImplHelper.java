/*
 * Turns a user feed reply into a UserFeedModel: the reply's error code is checked first, then the
 * user, the feed items and the paging flag are read.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserFeedModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedsServiceImplHelper extends BaseJsonHelper {

	public static UserFeedModel getUserFeed(String jsonStr) {
		UserFeedModel model = new UserFeedModel();
		String errorCode = formJsonRS(jsonStr);
		// formJsonRS returns "" on success, so any text here is a failure and the model carries
		// only that code.
		if (errorCode.length() > 0) {
			model.setErrorCode(errorCode);
			return model;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// user_info and list are required: getJSONObject and getJSONArray throw when they are
			// missing, and the catch below marks the model with -1 without any feed list.
			model.setUserInfo(UserServiceImplHelper.parseUserInfo(json.getJSONObject("user_info")));
			List<UserTopicFeedModel> feeds = new ArrayList<UserTopicFeedModel>();
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				UserTopicFeedModel feed = new UserTopicFeedModel();
				feed.setFtype(item.optInt("ftype"));
				feed.setTime(item.optLong("time"));
				// topic, reply and to_user are each optional; a missing one leaves that field of
				// the feed unset, and a reply is held in a TopicModel with only its content.
				JSONObject topic = item.optJSONObject("topic");
				if (topic != null) {
					TopicModel topicModel = new TopicModel();
					topicModel.setTopicId(topic.optLong("topic_id"));
					topicModel.setBoardId(topic.optLong("board_id"));
					topicModel.setTitle(topic.optString("title"));
					feed.setTopic(topicModel);
				}
				JSONObject reply = item.optJSONObject("reply");
				if (reply != null) {
					TopicModel replyModel = new TopicModel();
					replyModel.setContent(reply.optString("content"));
					feed.setReply(replyModel);
				}
				JSONObject toUser = item.optJSONObject("to_user");
				if (toUser != null) {
					feed.setToUser(UserServiceImplHelper.parseUserInfo(toUser));
				}
				feeds.add(feed);
			}
			model.setUserTopicList(feeds);
			model.setHasNext(json.optInt("has_next"));
		} catch (Exception e) {
			model.setErrorCode("-1");
		}
		return model;
	}
}
