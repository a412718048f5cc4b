/*
 * Carries out moderation by posting to the server's topic, user and moderator paths, and answers
 * BoardPermission from the permission JSON that PermDBUtil keeps. The senders all pass their
 * arguments as alternating names and values to request, which turns them into string parameters
 * with params and reduces the reply to null or an error code. getModeratorBoards is the one
 * reader, parsing a list of board ids from the reply.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.PermDBUtil;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeratorServiceImpl implements ModeratorService {

	private Context context;

	public ModeratorServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The board's entry of the kept permissions carries "moderator" 1.
	 */
	@Override
	public boolean BoardPermission(long boardId, long userId) {
		// Reads the kept JSON's "boards" array; when nothing is kept or the text does not parse,
		// the exception lands in the catch and the answer is false.
		try {
			JSONArray boards = new JSONObject(PermDBUtil.getInstance(context).getPermJsonString())
					.getJSONArray("boards");
			for (int i = 0; i < boards.length(); i++) {
				// The first entry whose board_id matches decides, by moderator being exactly 1; a
				// board with no entry gives false.
				if (boards.getJSONObject(i).optLong("board_id") == boardId) {
					return boards.getJSONObject(i).optInt("moderator") == 1;
				}
			}
		} catch (Exception e) {
			// nothing kept yet
		}
		return false;
	}

	@Override
	public String topTopic(long boardId, long topicId, int flag) {
		return request("topic/top.do", "boardId", boardId, "topicId", topicId, "flag", flag);
	}

	@Override
	public String essenceTopic(long boardId, long topicId, int flag) {
		return request("topic/essence.do", "boardId", boardId, "topicId", topicId, "flag", flag);
	}

	@Override
	public String closeTopic(long boardId, long topicId, int flag) {
		return request("topic/close.do", "boardId", boardId, "topicId", topicId, "flag", flag);
	}

	@Override
	public String physicalDelTopic(long topicId) {
		return request("topic/physicaldelete.do", "topicId", topicId);
	}

	@Override
	public String bannedShielded(int type, long userId, long boardId, String reason, int days) {
		return request("user/ban.do", "type", type, "userId", userId, "boardId", boardId, "reason", reason, "days",
				days);
	}

	@Override
	public String cancelBannedShielded(int type, long userId, long boardId) {
		return request("user/cancelban.do", "type", type, "userId", userId, "boardId", boardId);
	}

	@Override
	public String report(int reportType, long oid, String reason) {
		return request("user/report.do", "reportType", reportType, "oid", oid, "reason", reason);
	}

	@Override
	public List<Long> getModeratorBoards(long userId) {
		List<Long> boardIds = new ArrayList<Long>();
		try {
			// The reply must be a JSON object with a "list" array of ids; any other reply is
			// caught, and the ids read before the failure, usually none, are returned.
			JSONArray list = new JSONObject(BaseRestfulApiRequester.doPostRequest("moderator/list.do",
					params("userId", userId), context)).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				boardIds.add(list.getLong(i));
			}
		} catch (Exception e) {
			// refused: no board ticked
		}
		return boardIds;
	}

	@Override
	public String setModeratorBoards(long userId, List<Long> boardIds) {
		// The ids go as one comma-separated string, e.g. [3, 7] becomes "3,7"; an empty list sends
		// an empty string.
		return request("moderator/set.do", "userId", userId, "boardIds", TextUtils.join(",", boardIds));
	}

	private HashMap<String, String> params(Object... namesAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Names sit at even indexes with each value right after its name, so the array needs an
		// even length; e.g. ("userId", 5L) gives userId = "5", and String.valueOf turns a null
		// value into "null".
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
		}
		return params;
	}

	private String request(String path, Object... namesAndValues) {
		String errorCode = BaseJsonHelper.formJsonRS(
				BaseRestfulApiRequester.doPostRequest(path, params(namesAndValues), context));
		// An empty error code means success and becomes null.
		return StringUtil.isEmpty(errorCode) ? null : errorCode;
	}
}
