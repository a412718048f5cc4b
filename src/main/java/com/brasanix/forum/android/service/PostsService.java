/*
 * Declares the posting side of the forum: reading topic lists, a topic's replies and
 * announcements, building the JSON body of a new post, publishing, replying, reposting, voting,
 * uploading files, deleting, and reading three notification switches. List reads carry their
 * paging and any error in the first element instead of a wrapper, so a failed read is a
 * one-element list whose model holds only the error code. Calls that send return null on success
 * and the error code otherwise, so callers test for null rather than for a flag.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface PostsService {

	/**
	 * The first element carries errorCode, hasNext and, for a kept copy, hasNext -1 and lastUpdate.
	 */
	List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal);

	/**
	 * A page of a board's topics; page 1 starts with the board's announcements (AnnoModel). The first
	 * element carries errorCode, hasNext and totalNum, or for a kept copy hasNext -1 and lastUpdate.
	 */
	List<TopicModel> getTopicList(long boardId, int page, int pageSize, boolean isLocal);

	/**
	 * A page of the whole forum's topics, sortby "new" (latest first) or "hot" (most replies
	 * first); the first element as for getTopicList, without totalNum.
	 */
	List<TopicModel> getHomeTopicList(String sortby, int page, int pageSize, boolean isLocal);

	/**
	 * The announcement with its content; on failure a model carrying only the error code.
	 */
	AnnoModel getAnnoDetail(long boardId, long announceId);

	/**
	 * The content of a topic or reply as a JSON array of items; a picture is written in the text
	 * between picStart and picEnd, and each mentioned friend still named with @ in the text adds
	 * an item.
	 */
	String createPublishTopicJson(String content, String picStart, String picEnd,
			List<UserInfoModel> mentionedFriends, String audioPath, int audioDuration);

	/**
	 * True when the text holds a picture written as createPublishTopicJson expects it: picStart,
	 * then picEnd somewhere after it, e.g. "a[p]x[/p]" with markers "[p]" and "[/p]". A picStart
	 * with no picEnd after it does not count.
	 */
	boolean isContainsPic(String content, String picStart, String picEnd, String audioPath, int audioDuration);

	/**
	 * The poll options as a JSON array of strings in list order, ready to pass as pollItems to
	 * publishPollTopic; e.g. the options Yes and No give ["Yes","No"].
	 */
	String createPublishPollTopicJson(List<String> pollItems);

	/**
	 * null on success, otherwise the error code.
	 */
	String publishTopic(long boardId, String title, String content, boolean pageFromNotBoard,
			double longitude, double latitude, String location, int requireLocation, int visible);

	/**
	 * null on success, otherwise the error code.
	 */
	String publishPollTopic(long boardId, String title, String content, int pollType, int pollVisible,
			String pollItems, long deadline, double longitude, double latitude, String location,
			int requireLocation, int visible);

	/**
	 * null on success, otherwise the error code.
	 */
	String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuoteTopic, long pageFrom, double longitude, double latitude, String location,
			int requireLocation, int visible);

	/**
	 * A topic reposting the topic repostTopicId, with the content as the comment; null on success,
	 * otherwise the error code.
	 */
	String repostTopic(long boardId, String title, String content, long repostTopicId);

	/**
	 * Uploads the picture file; the server's path of it, "#" and the error code when refused, or
	 * null when the file can't be read.
	 */
	String uploadImage(String path, String type);

	/**
	 * Uploads the voice file; its server path, "#" and the error code, or null as for uploadImage.
	 */
	String uploadAudio(String path);

	/**
	 * An announcement heading the board's topic list; null on success, otherwise the error code.
	 */
	String publishAnnounce(long boardId, String title, String content);

	/**
	 * A page of a topic's replies; page 1 starts with the topic itself (postType 1). The first element
	 * carries errorCode and hasNext.
	 */
	List<PostsModel> getPostsList(long boardId, long topicId, int page, int pageSize);

	/**
	 * Votes for the options (their ids comma-separated); the options with their new counts, or one
	 * model carrying the error code.
	 */
	List<PollItemModel> getUserPolls(long boardId, long topicId, String pollItemIds);

	/**
	 * The URL of the post's long share picture in pathOrContent, or the error code.
	 */
	BaseModel getLongPic(String title, String content, String picUrl);

	/**
	 * null on success, otherwise the error code.
	 */
	String deleteTopic(long boardId, long topicId);

	/**
	 * null on success, otherwise the error code.
	 */
	String deleteReply(long boardId, long replyId);

	/**
	 * A page of the user's own topics, the latest first; the first element carries errorCode and
	 * hasNext.
	 */
	List<TopicModel> getUserTopicList(long userId, int page, int pageSize);

	/**
	 * A page of the topics the user replied to, the latest reply first; the first element as for
	 * getUserTopicList.
	 */
	List<TopicModel> getUserReplyList(long userId, int page, int pageSize);

	/**
	 * The settings screen's switches: notify replies, notify @-mentions, sound a notification.
	 */
	boolean getReplyNotificationFlag();

	/**
	 * Kept on the phone and read without a request, like the other two switches.
	 */
	boolean getMentionFriendNotificationFlag();

	boolean getMessageVoiceFlag();
}
