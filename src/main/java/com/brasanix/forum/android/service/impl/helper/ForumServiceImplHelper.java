/*
 * Stores the forum's start-up reply in SharedPreferencesDB and flattens the board list reply into
 * one list of BoardModel. Both check formJsonRS first and stop with its error code.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumServiceImplHelper extends BaseJsonHelper {

	/**
	 * Keeps the forum id and the pay state of the start-up reply; returns the reply's error code, or "".
	 */
	public static String savePayState(Context context, String json) {
		String errorCode = formJsonRS(json);
		if (errorCode.length() > 0) {
			return errorCode;
		}
		try {
			JSONObject reply = new JSONObject(json);
			// pay_state is read before anything is stored, so a reply without it throws into the
			// catch and leaves the saved forum id and pay state untouched.
			JSONObject payState = reply.getJSONObject("pay_state");
			SharedPreferencesDB.getInstance(context).setForumid(reply.optLong("forum_id"));
			// Each flag is true only when its value is exactly 1; a missing key reads as 0 and so
			// as false.
			SharedPreferencesDB.getInstance(context).setPayState(payState.optInt("power_by") == 1,
					payState.optInt("loading_page") == 1, payState.optString("loading_page_image"),
					payState.optString("img_url"));
			return "";
		} catch (Exception e) {
			return "-1";
		}
	}

	/**
	 * The boards of every category in order, each carrying its category; a failed reply gives one
	 * model carrying the error code.
	 */
	public static List<BoardModel> getBoardList(String json) {
		List<BoardModel> boardList = new ArrayList<BoardModel>();
		String errorCode = formJsonRS(json);
		if (errorCode.length() > 0) {
			BoardModel boardModel = new BoardModel();
			boardModel.setErrorCode(errorCode);
			boardList.add(boardModel);
			return boardList;
		}
		try {
			JSONArray categories = new JSONObject(json).optJSONArray("list");
			// A missing list or board_list is skipped, so a category without boards adds nothing:
			// two categories with 3 and 0 boards give 3 models.
			for (int i = 0; categories != null && i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				JSONArray boards = category.optJSONArray("board_list");
				for (int j = 0; boards != null && j < boards.length(); j++) {
					JSONObject board = boards.getJSONObject(j);
					BoardModel boardModel = new BoardModel();
					boardModel.setBoardCategoryId(category.optLong("board_category_id"));
					boardModel.setBoardCategoryName(category.optString("board_category_name"));
					boardModel.setBoardId(board.optLong("board_id"));
					boardModel.setBoardName(board.optString("board_name"));
					boardList.add(boardModel);
				}
			}
		} catch (Exception e) {
			// A malformed entry ends the walk, and the boards read so far are returned without any
			// error code.
			e.printStackTrace();
		}
		return boardList;
	}
}
