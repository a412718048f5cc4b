/*
 * Implements the posting side over HTTP: each method builds a parameter map, posts it with
 * BaseRestfulApiRequester and turns the JSON reply into models by hand with org.json. The three
 * topic lists share getTopicList, which keeps the last successful first page of each list in a
 * private SharedPreferences file and can answer from it. Every reply is checked with
 * BaseJsonHelper.formJsonRS first, and a non-empty code becomes a single error model or a returned
 * string. Posts carry their body as a typed content array, which createPublishTopicJson writes and
 * parseContent reads, and their text is the text items joined by newlines.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsServiceImpl implements PostsService, PostsApiConstant {

	/**
	 * SharedPreferences file holding kept first pages: each list key holds a whole raw JSON reply,
	 * and the key plus LOCAL_TIME holds the time it was kept, in milliseconds since the epoch.
	 */
	private static final String LOCAL_PREFS = "mc_forum_posts_local";
	private static final String PIC_TOPIC_LIST = "pic_topic_list";
	/**
	 * Completed with the board id or the sortby value, e.g. "topic_list_12" or
	 * "home_topic_list_hot", so each board and each sort order keeps its own copy; the picture
	 * list has one fixed key.
	 */
	private static final String TOPIC_LIST = "topic_list_";
	private static final String HOME_TOPIC_LIST = "home_topic_list_";
	private static final String LOCAL_TIME = "_time";

	// content item types
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PIC = 1;
	/**
	 * Audio items also carry a duration, and mention items a uid holding the user id.
	 */
	private static final int TYPE_AUDIO = 5;
	private static final int TYPE_MENTION = 6;

	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(BaseRestfulApiRequester.PAGE, page + "");
		params.put(BaseRestfulApiRequester.PAGE_SIZE, pageSize + "");
		return getTopicList("topic/piclist.do", params, PIC_TOPIC_LIST, page, isLocal);
	}

	@Override
	public List<TopicModel> getTopicList(long boardId, int page, int pageSize, boolean isLocal) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put(BaseRestfulApiRequester.PAGE, page + "");
		params.put(BaseRestfulApiRequester.PAGE_SIZE, pageSize + "");
		// The key includes boardId, so one board's kept copy is never shown for another board.
		return getTopicList(TOPIC_LIST_URL, params, TOPIC_LIST + boardId, page, isLocal);
	}

	@Override
	public List<TopicModel> getHomeTopicList(String sortby, int page, int pageSize, boolean isLocal) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sortby", sortby);
		params.put(BaseRestfulApiRequester.PAGE, page + "");
		params.put(BaseRestfulApiRequester.PAGE_SIZE, pageSize + "");
		return getTopicList("topic/home.do", params, HOME_TOPIC_LIST + sortby, page, isLocal);
	}

	/**
	 * With isLocal the last first page kept on the phone under localKey comes back, marked hasNext
	 * -1 with the time it came; without a kept page, or without isLocal, the server is asked.
	 */
	private List<TopicModel> getTopicList(String path, HashMap<String, String> params, String localKey, int page,
			boolean isLocal) {
		// MODE_PRIVATE limits the file to this app; the same prefs object serves the read here and
		// the write after a fresh first page.
		SharedPreferences prefs = context.getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE);
		String local = prefs.getString(localKey, null);
		// If the kept copy parses to an empty list it is not returned and the server is asked
		// instead.
		if (isLocal && local != null) {
			List<TopicModel> list = parseTopicList(local);
			if (!list.isEmpty()) {
				// These marks are set on the freshly parsed list, not stored; lastUpdate falls
				// back to 0 when the time key is missing.
				list.get(0).setHasNext(-1);
				list.get(0).setLastUpdate(prefs.getLong(localKey + LOCAL_TIME, 0));
				return list;
			}
		}
		// With isLocal false, or no usable kept copy, this is a live request whose list is
		// returned whatever it holds, an error model included.
		String json = BaseRestfulApiRequester.doPostRequest(path, params, context);
		List<TopicModel> list = parseTopicList(json);
		// Only a successful first page is kept, replacing the copy before it; later pages and
		// replies carrying an error code leave the copy alone. The raw JSON is kept rather than
		// the models, so reading it back goes through the same parser, and commit writes it
		// synchronously on the calling thread.
		if (page == 1 && !list.isEmpty() && StringUtil.isEmpty(list.get(0).getErrorCode())) {
			prefs.edit().putString(localKey, json).putLong(localKey + LOCAL_TIME, System.currentTimeMillis())
					.commit();
		}
		return list;
	}

	@Override
	public AnnoModel getAnnoDetail(long boardId, long announceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("announceId", announceId + "");
		String json = BaseRestfulApiRequester.doPostRequest(ANNO_DETAIL_URL, params, context);
		String errorCode = BaseJsonHelper.formJsonRS(json);
		AnnoModel annoModel = new AnnoModel();
		// An error code gives a model with only that code; a reply that then fails to parse gives
		// "-1" instead.
		if (!StringUtil.isEmpty(errorCode)) {
			annoModel.setErrorCode(errorCode);
			return annoModel;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// parseAnno replaces the empty model made above with a new one whose base URL is
			// empty; it reads no content, so content is set here from the same object.
			annoModel = parseAnno(jsonObject, "");
			annoModel.setContent(jsonObject.optString("content"));
		} catch (Exception e) {
			annoModel.setErrorCode("-1");
		}
		return annoModel;
	}

	/**
	 * A failed reply gives one model carrying the error code; announcements come first.
	 */
	private List<TopicModel> parseTopicList(String json) {
		List<TopicModel> list = new ArrayList<TopicModel>();
		String errorCode = BaseJsonHelper.formJsonRS(json);
		if (!StringUtil.isEmpty(errorCode)) {
			TopicModel topicModel = new TopicModel();
			topicModel.setErrorCode(errorCode);
			list.add(topicModel);
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Copied into every topic and announcement of this reply as its base URL.
			String baseUrl = jsonObject.optString("img_url");
			JSONArray array = jsonObject.optJSONArray("list");
			// A missing or non-array list gives no topics, but announcements and paging are still
			// read.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				TopicModel topicModel = new TopicModel();
				topicModel.setBaseUrl(baseUrl);
				topicModel.setBoardId(item.optLong("board_id"));
				topicModel.setTopicId(item.optLong("topic_id"));
				topicModel.setUserId(item.optLong("user_id"));
				topicModel.setUserNickName(item.optString("user_nick_name"));
				topicModel.setTitle(item.optString("title"));
				topicModel.setPicPath(item.optString("pic_path"));
				topicModel.setType(item.optInt("type"));
				topicModel.setTop(item.optInt("top"));
				topicModel.setEssence(item.optInt("essence"));
				topicModel.setStatus(item.optInt("status"));
				topicModel.setVisible(item.optInt("visible"));
				topicModel.setHot(item.optInt("hot"));
				topicModel.setUploadType(item.optInt("upload_type"));
				// Key and setter names differ here: hits goes to hitCount and replies to
				// replieCount.
				topicModel.setHitCount(item.optInt("hits"));
				topicModel.setReplieCount(item.optInt("replies"));
				topicModel.setLastReplyDate(item.optLong("last_reply_date"));
				list.add(topicModel);
			}
			JSONArray annoArray = jsonObject.optJSONArray("anno_list");
			for (int i = 0; annoArray != null && i < annoArray.length(); i++) {
				// Inserting at index i puts every announcement ahead of the topics while keeping
				// their own order, e.g. topics T1, T2 and announcements A1, A2 give A1, A2, T1,
				// T2.
				list.add(i, parseAnno(annoArray.getJSONObject(i), baseUrl));
			}
			// Paging rides on the first element, an announcement when any exist; has_next and
			// total_num read as 0 when missing, and an empty list carries no paging at all.
			if (!list.isEmpty()) {
				list.get(0).setHasNext(jsonObject.optInt("has_next"));
				list.get(0).setTotalNum(jsonObject.optInt("total_num"));
			}
		} catch (Exception e) {
			// A reply that breaks partway returns the models parsed so far; if it broke before the
			// paging step, the first element has no hasNext or totalNum.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies the list fields of one announcement; content is not among them, so getAnnoDetail adds
	 * it.
	 */
	private AnnoModel parseAnno(JSONObject item, String baseUrl) {
		AnnoModel annoModel = new AnnoModel();
		annoModel.setBaseUrl(baseUrl);
		annoModel.setBoardId(item.optLong("board_id"));
		annoModel.setAnnoId(item.optLong("announce_id"));
		annoModel.setTitle(item.optString("title"));
		annoModel.setAuthor(item.optString("author"));
		annoModel.setAnnoStartDate(item.optLong("start_date"));
		return annoModel;
	}

	@Override
	public String createPublishTopicJson(String content, String picStart, String picEnd,
			List<UserInfoModel> mentionedFriends, String audioPath, int audioDuration) {
		// The array holds text and pictures in the order they appear, then at most one voice item,
		// then mentions. An empty content adds no text item, so the array may hold only voice and
		// mentions, or be "[]".
		JSONArray array = new JSONArray();
		try {
			int pos = 0;
			// Walks the text marker by marker: e.g. with picStart "[p]" and picEnd "[/p]",
			// "hi[p]a.jpg[/p]bye" finds start 2 and end 10, adds text "hi" and picture "a.jpg",
			// moves pos to 14, then finds no more markers and adds text "bye".
			while (pos < content.length()) {
				int start = content.indexOf(picStart, pos);
				// picEnd is searched only after the opening marker, so "a[/p][p]b" is all text; a
				// picStart with no picEnd after it goes out as plain text together with everything
				// after it.
				int end = start < 0 ? -1 : content.indexOf(picEnd, start + picStart.length());
				if (end < 0) {
					addContentItem(array, TYPE_TEXT, content.substring(pos));
					break;
				}
				// Text before a picture is added only when non-empty, so back-to-back pictures
				// give no empty text item, and text ending right after a picture leaves pos at the
				// length and adds no trailing item.
				if (start > pos) {
					addContentItem(array, TYPE_TEXT, content.substring(pos, start));
				}
				addContentItem(array, TYPE_PIC, content.substring(start + picStart.length(), end));
				pos = end + picEnd.length();
			}
			// A single item with the path as infor and the duration exactly as given.
			if (!StringUtil.isEmpty(audioPath)) {
				addContentItem(array, TYPE_AUDIO, audioPath).put("duration", audioDuration);
			}
			// Friends are checked in list order, so that order, not where the names sit in the
			// text, sets the order of mention items; a friend listed twice gives two items.
			for (UserInfoModel friend : mentionedFriends) {
				if (content.contains("@" + friend.getNickname())) {
					addContentItem(array, TYPE_MENTION, friend.getNickname()).put("uid", friend.getUserId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Every item has type and infor; the item is returned so callers can add fields such as
	 * duration or uid after it is already in the array, which holds that same object.
	 */
	private JSONObject addContentItem(JSONArray array, int type, String infor) throws Exception {
		JSONObject item = new JSONObject();
		item.put("type", type);
		item.put("infor", infor);
		array.put(item);
		return item;
	}

	@Override
	public boolean isContainsPic(String content, String picStart, String picEnd, String audioPath,
			int audioDuration) {
		// Same marker test as createPublishTopicJson, e.g. "[p]x" with no "[/p]" after it gives
		// false.
		int start = content.indexOf(picStart);
		return start >= 0 && content.indexOf(picEnd, start + picStart.length()) >= 0;
	}

	@Override
	public String createPublishPollTopicJson(List<String> pollItems) {
		// Each option becomes one string element, in list order.
		return new JSONArray(pollItems).toString();
	}

	@Override
	public String publishTopic(long boardId, String title, String content, boolean pageFromNotBoard,
			double longitude, double latitude, String location, int requireLocation, int visible) {
		HashMap<String, String> params = createTopicParams(boardId, title, content, longitude, latitude, location,
				requireLocation, visible);
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("topic/publish.do", params, context));
	}

	@Override
	public String publishPollTopic(long boardId, String title, String content, int pollType, int pollVisible,
			String pollItems, long deadline, double longitude, double latitude, String location,
			int requireLocation, int visible) {
		HashMap<String, String> params = createTopicParams(boardId, title, content, longitude, latitude, location,
				requireLocation, visible);
		// Poll topics go to the same publish path as plain topics, with the poll fields added to
		// the common parameters.
		params.put("pollType", pollType + "");
		params.put("pollVisible", pollVisible + "");
		params.put("poll", pollItems);
		params.put("deadline", deadline + "");
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("topic/publish.do", params, context));
	}

	@Override
	public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuoteTopic, long pageFrom, double longitude, double latitude, String location,
			int requireLocation, int visible) {
		HashMap<String, String> params = createTopicParams(boardId, title, content, longitude, latitude, location,
				requireLocation, visible);
		params.put("topicId", topicId + "");
		params.put("toReplyId", toReplyId + "");
		// isQuote goes as "true" or "false", while the other flags go as numbers.
		params.put("isQuote", isQuoteTopic + "");
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("topic/reply.do", params, context));
	}

	@Override
	public String repostTopic(long boardId, String title, String content, long repostTopicId) {
		// A repost sends no position: zero coordinates, an empty location, and 0 for
		// requireLocation and visible.
		HashMap<String, String> params = createTopicParams(boardId, title, content, 0, 0, "", 0, 0);
		params.put("repostTopicId", repostTopicId + "");
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("topic/publish.do", params, context));
	}

	/**
	 * Shared by every publishing call. Numbers go as decimal text, e.g. boardId 12 as "12" and
	 * longitude 116.4 as "116.4"; title, content and location go as given, null included, since
	 * HashMap takes null values.
	 */
	private HashMap<String, String> createTopicParams(long boardId, String title, String content,
			double longitude, double latitude, String location, int requireLocation, int visible) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("title", title);
		params.put("content", content);
		params.put("longitude", longitude + "");
		params.put("latitude", latitude + "");
		params.put("location", location);
		params.put("requireLocation", requireLocation + "");
		params.put("visible", visible + "");
		return params;
	}

	/**
	 * null when the reply says success.
	 */
	private String getErrorCode(String json) {
		String errorCode = BaseJsonHelper.formJsonRS(json);
		return StringUtil.isEmpty(errorCode) ? null : errorCode;
	}

	@Override
	public String publishAnnounce(long boardId, String title, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("title", title);
		params.put("content", content);
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("announce/publish.do", params, context));
	}

	@Override
	public String uploadImage(String path, String type) {
		return upload("upload/image.do", "pic_path", path, type);
	}

	@Override
	public String uploadAudio(String path) {
		// Voice files always go with type "forum", and the server path is read from audio_path
		// instead of pic_path.
		return upload("upload/audio.do", "audio_path", path, "forum");
	}

	/**
	 * Posts the file base64-encoded as "file"; the reply's key holds the server's path.
	 */
	private String upload(String url, String key, String path, String type) {
		// The whole file is read into memory as one base64 string before anything is sent; null
		// means it could not be read, and no request is made.
		String file = MCLibIOUtil.readBase64(path);
		if (file == null) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("file", file);
		String json = BaseRestfulApiRequester.doPostRequest(url, params, context);
		String errorCode = BaseJsonHelper.formJsonRS(json);
		if (!StringUtil.isEmpty(errorCode)) {
			// "#" marks an error so one String carries either a path or a code, e.g. code 5 gives
			// "#5"; a success reply lacking the key makes getString throw and gives "#-1".
			return "#" + errorCode;
		}
		try {
			return new JSONObject(json).getString(key);
		} catch (Exception e) {
			return "#-1";
		}
	}

	@Override
	public List<PostsModel> getPostsList(long boardId, long topicId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("topicId", topicId + "");
		params.put(BaseRestfulApiRequester.PAGE, page + "");
		params.put(BaseRestfulApiRequester.PAGE_SIZE, pageSize + "");
		String json = BaseRestfulApiRequester.doPostRequest("topic/detail.do", params, context);
		List<PostsModel> list = new ArrayList<PostsModel>();
		String errorCode = BaseJsonHelper.formJsonRS(json);
		if (!StringUtil.isEmpty(errorCode)) {
			PostsModel postsModel = new PostsModel();
			postsModel.setErrorCode(errorCode);
			list.add(postsModel);
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("img_url");
			JSONObject topic = jsonObject.optJSONObject("topic");
			// A reply without a topic object starts straight with the replies; with one, the topic
			// leads the list as postType 1.
			if (topic != null) {
				PostsModel postsModel = new PostsModel();
				postsModel.setPostType(1);
				postsModel.setTopic(parseTopic(topic, baseUrl));
				list.add(postsModel);
			}
			JSONArray array = jsonObject.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				PostsModel postsModel = new PostsModel();
				// Each reply gets the topic's title from the top-level topic_title.
				postsModel.setReply(parseReply(array.getJSONObject(i), baseUrl, jsonObject.optString("topic_title")));
				list.add(postsModel);
			}
			if (!list.isEmpty()) {
				list.get(0).setHasNext(jsonObject.optInt("has_next"));
			}
		} catch (Exception e) {
			// A broken reply returns what was parsed so far, possibly with no hasNext set.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A topic without a content array throws here before any model is made, so getPostsList's list
	 * ends up without it.
	 */
	private TopicModel parseTopic(JSONObject item, String baseUrl) throws Exception {
		List<TopicContentModel> contentList = parseContent(item.getJSONArray("content"), baseUrl);
		TopicModel topicModel = new TopicModel();
		topicModel.setBaseUrl(baseUrl);
		topicModel.setIconUrl(baseUrl);
		topicModel.setTopicId(item.optLong("topic_id"));
		topicModel.setBoardId(item.optLong("board_id"));
		topicModel.setUserId(item.optLong("user_id"));
		topicModel.setUserNickName(item.optString("user_nick_name"));
		topicModel.setIcon(item.optString("icon"));
		topicModel.setRoleNum(item.optInt("role_num"));
		topicModel.setLevel(item.optInt("level"));
		topicModel.setFollow(item.optInt("is_follow") == 1);
		topicModel.setBannedUser(item.optInt("is_banned") == 1);
		topicModel.setShieldedUser(item.optInt("is_shielded") == 1);
		topicModel.setTitle(item.optString("title"));
		topicModel.setStatus(item.optInt("status"));
		topicModel.setType(item.optInt("type"));
		topicModel.setCreateDate(item.optLong("create_date"));
		topicModel.setLocation(item.optString("location"));
		topicModel.setIsFavor(item.optInt("is_favor"));
		// content and contentAll get the same text, the text items joined by newlines; pictures
		// and voice live only in the content list.
		topicModel.setContent(getText(contentList));
		topicModel.setContentAll(topicModel.getContent());
		topicModel.setTopicContentList(contentList);
		JSONObject poll = item.optJSONObject("poll_info");
		if (poll != null) {
			PollTopicModel pollModel = new PollTopicModel();
			pollModel.setPoolType(poll.optInt("poll_type"));
			pollModel.setPollStatus(poll.optInt("poll_status"));
			// poll_id and poll_list must be arrays, or getJSONArray throws and the whole topic is
			// lost.
			JSONArray ids = poll.getJSONArray("poll_id");
			int[] pollId = new int[ids.length()];
			for (int i = 0; i < pollId.length; i++) {
				pollId[i] = ids.getInt(i);
			}
			pollModel.setPollId(pollId);
			pollModel.setPooList(parsePollItems(poll.getJSONArray("poll_list")));
			// Poll and repost data hang on the first content item, so a topic carrying either
			// needs at least one content item or get(0) throws.
			contentList.get(0).setPollTopicModel(pollModel);
		}
		JSONObject repost = item.optJSONObject("repost");
		if (repost != null) {
			// The reposted content is parsed with the same base URL as the topic.
			contentList.get(0).setRepostTopicModel(new RepostTopicModel(repost.optString("nick_name"),
					repost.optLong("repost_time"), repost.optString("board_name"),
					parseContent(repost.getJSONArray("content"), baseUrl)));
		}
		return topicModel;
	}

	/**
	 * title is the topic's, passed in by getPostsList; reply_content must be an array, or the
	 * reply throws.
	 */
	private ReplyModel parseReply(JSONObject item, String baseUrl, String title) throws Exception {
		List<TopicContentModel> contentList = parseContent(item.getJSONArray("reply_content"), baseUrl);
		ReplyModel replyModel = new ReplyModel();
		replyModel.setBaseUrl(baseUrl);
		replyModel.setIconUrl(baseUrl);
		replyModel.setTitle(title);
		replyModel.setReplyPostsId(item.optLong("reply_posts_id"));
		replyModel.setReplyUserId(item.optLong("user_id"));
		replyModel.setUserNickName(item.optString("user_nick_name"));
		replyModel.setIcon(item.optString("icon"));
		replyModel.setRoleNum(item.optInt("role_num"));
		replyModel.setLevel(item.optInt("level"));
		replyModel.setFollow(item.optInt("is_follow") == 1);
		replyModel.setBannedUser(item.optInt("is_banned") == 1);
		replyModel.setShieldedUser(item.optInt("is_shielded") == 1);
		replyModel.setPostsDate(item.optLong("posts_date"));
		replyModel.setFloor(item.optInt("floor"));
		replyModel.setLocation(item.optString("location"));
		replyModel.setStatus(item.optInt("status"));
		replyModel.setReplyContentList(contentList);
		replyModel.setReplyContent(getText(contentList));
		// shortContent is the whole text as well, not a cut of it.
		replyModel.setShortContent(replyModel.getReplyContent());
		replyModel.setQuote(item.optInt("is_quote") == 1);
		replyModel.setQuoteUserName(item.optString("quote_user_name"));
		replyModel.setQuoteContent(item.optString("quote_content"));
		// hasImg ends true if any item is a picture; or-ing with the old value keeps a true from
		// an earlier item.
		for (TopicContentModel content : contentList) {
			replyModel.setHasImg(replyModel.isHasImg() || content.getType() == TYPE_PIC);
		}
		return replyModel;
	}

	/**
	 * Every item is kept in order whatever its type; audio items also get a SoundModel with the
	 * path from infor and the duration as sent.
	 */
	private List<TopicContentModel> parseContent(JSONArray array, String baseUrl) throws Exception {
		List<TopicContentModel> list = new ArrayList<TopicContentModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			TopicContentModel content = new TopicContentModel();
			content.setType(item.optInt("type"));
			content.setInfor(item.optString("infor"));
			content.setBaseUrl(baseUrl);
			if (content.getType() == TYPE_AUDIO) {
				SoundModel sound = new SoundModel();
				sound.setSoundPath(content.getInfor());
				sound.setSoundTime(item.optInt("duration"));
				content.setSoundModel(sound);
			}
			list.add(content);
		}
		return list;
	}

	/**
	 * The text entries of a post's content, one a line.
	 */
	private String getText(List<TopicContentModel> contentList) {
		StringBuilder text = new StringBuilder();
		for (TopicContentModel content : contentList) {
			if (content.getType() == TYPE_TEXT) {
				// E.g. text "a", a picture, then text "b" give "a\nb"; a separator is added only
				// once some text exists, so a leading empty item adds none.
				text.append(text.length() > 0 ? "\n" : "").append(content.getInfor());
			}
		}
		return text.toString();
	}

	private List<PollItemModel> parsePollItems(JSONArray array) throws Exception {
		List<PollItemModel> list = new ArrayList<PollItemModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			PollItemModel pollItem = new PollItemModel();
			pollItem.setPollItemId(item.optInt("poll_item_id"));
			pollItem.setPollName(item.optString("name"));
			pollItem.setTotalNum(item.optInt("total_num"));
			// optDouble gives NaN when ratio is missing, where the other fields give 0 or "".
			pollItem.setRatio(item.optDouble("ratio"));
			list.add(pollItem);
		}
		return list;
	}

	@Override
	public List<PollItemModel> getUserPolls(long boardId, long topicId, String pollItemIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("topicId", topicId + "");
		params.put("pollItemId", pollItemIds);
		String json = BaseRestfulApiRequester.doPostRequest("poll/vote.do", params, context);
		String errorCode = BaseJsonHelper.formJsonRS(json);
		try {
			// Success parses poll_list into the options' new counts; an error code, or a reply
			// that does not parse, ends in one model carrying the code, "-1" for the latter.
			if (StringUtil.isEmpty(errorCode)) {
				return parsePollItems(new JSONObject(json).getJSONArray("poll_list"));
			}
		} catch (Exception e) {
			errorCode = "-1";
		}
		List<PollItemModel> list = new ArrayList<PollItemModel>();
		PollItemModel pollItem = new PollItemModel();
		pollItem.setErrorCode(errorCode);
		list.add(pollItem);
		return list;
	}

	@Override
	public BaseModel getLongPic(String title, String content, String picUrl) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("picUrl", picUrl);
		String json = BaseRestfulApiRequester.doPostRequest("topic/longpic.do", params, context);
		BaseModel model = new BaseModel();
		// The error code is set first and the URL is read even on failure, which may leave it
		// empty; a reply that is not JSON overrides the code with "-1".
		model.setErrorCode(BaseJsonHelper.formJsonRS(json));
		try {
			model.setPathOrContent(new JSONObject(json).optString("pic_url"));
		} catch (Exception e) {
			model.setErrorCode("-1");
		}
		return model;
	}

	@Override
	public String deleteTopic(long boardId, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("topicId", topicId + "");
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("topic/delete.do", params, context));
	}

	@Override
	public String deleteReply(long boardId, long replyId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", boardId + "");
		params.put("replyId", replyId + "");
		return getErrorCode(BaseRestfulApiRequester.doPostRequest("reply/delete.do", params, context));
	}

	@Override
	public List<TopicModel> getUserTopicList(long userId, int page, int pageSize) {
		return getUserTopics("topic/user.do", userId, page, pageSize);
	}

	@Override
	public List<TopicModel> getUserReplyList(long userId, int page, int pageSize) {
		return getUserTopics("topic/userreply.do", userId, page, pageSize);
	}

	/**
	 * Both user lists reuse parseTopicList but never keep a copy on the phone.
	 */
	private List<TopicModel> getUserTopics(String path, long userId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put(BaseRestfulApiRequester.PAGE, page + "");
		params.put(BaseRestfulApiRequester.PAGE_SIZE, pageSize + "");
		return parseTopicList(BaseRestfulApiRequester.doPostRequest(path, params, context));
	}

	@Override
	public boolean getReplyNotificationFlag() {
		// Read from SharedPreferencesDB on every call, so a change on the settings screen shows at
		// once.
		return SharedPreferencesDB.getInstance(context).getReplyNotificationFlag();
	}

	@Override
	public boolean getMentionFriendNotificationFlag() {
		return SharedPreferencesDB.getInstance(context).getMentionFriendNotificationFlag();
	}

	@Override
	public boolean getMessageVoiceFlag() {
		return SharedPreferencesDB.getInstance(context).getMessageVoiceFlag();
	}
}
