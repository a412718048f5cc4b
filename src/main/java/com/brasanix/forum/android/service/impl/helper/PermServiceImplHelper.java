/*
 * Turns a permission response into a PermModel tree and caches the raw "perm" object through
 * PermDBUtil before the model is built. getPermission checks the response status, stores the
 * payload and then hands it to getPermissionModel. That method fills a top-level PermModel with
 * one PermModel for the user group and one for each board.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.constant.PermConstant;
import com.brasanix.forum.android.db.PermDBUtil;
import com.brasanix.forum.android.model.PermModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermServiceImplHelper extends BaseJsonHelper implements PermConstant {
	
	
	/**
	 * Returns null in four cases: text that fails to parse, a missing "rs", an rs other than 1, or
	 * a missing "perm". When formJsonRS yields an error code, it returns a model that holds only
	 * that code.
	 */
	public static PermModel getPermission(Context context, String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			// This is a substring test on the raw text, so "rs" appearing anywhere in it passes.
			if (!result.contains("rs")) {
				return null;
			}
			String errorCode = formJsonRS(result);
			if (!StringUtil.isEmpty(errorCode)) {
				PermModel permModel = new PermModel();
				permModel.setErrorCode(errorCode);
				return permModel;
			}
			if (1 == jsonObject.optInt("rs")) {
				JSONObject permObj = jsonObject.optJSONObject("perm");
				if (permObj == null) {
					return null;
				}
				// The string is stored before parsing, so the cached value is updated even if the
				// model built next is only partly filled.
				PermDBUtil.getInstance(context).updatePermJsonString(permObj.toString());
				return getPermissionModel(permObj);					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Never returns null. Absent keys give 0 for ints and empty strings for text through the opt
	 * getters.
	 */
	public static PermModel getPermissionModel(JSONObject  perm){
		PermModel permModel = new PermModel();
		try {
			JSONObject userGroupObject =perm.optJSONObject("usergroup");
			JSONArray boardsArray = perm.optJSONArray("boards");
			if(userGroupObject != null){
				PermModel userGroup = new PermModel();
				userGroup.setGroupId(userGroupObject.optInt("group_id"));
				userGroup.setGroupType(userGroupObject.optString("group_type"));
				userGroup.setVisit(userGroupObject.optInt("visit"));
				userGroup.setPost(userGroupObject.optInt("post"));
				userGroup.setRead(userGroupObject.optInt("read"));
				userGroup.setReply(userGroupObject.optInt("reply"));
				userGroup.setUpload(userGroupObject.optInt("upload"));
				userGroup.setDownload(userGroupObject.optInt("download"));
				permModel.setUserGroup(userGroup);
			}
			if(boardsArray != null){
			    List<PermModel> boards = new ArrayList<PermModel>();
			    for(int i =0; i < boardsArray.length(); i++){
			    	PermModel board = new PermModel();
			    	// An entry that is not an object gives null here. The exception that follows
			    	// skips setBoards, so userGroup stays set but boards is left unset.
			    	JSONObject boardObject =  boardsArray.optJSONObject(i);
			    	board.setBoardId(boardObject.optLong("board_id"));
			    	board.setVisit(boardObject.optInt("visit"));
			    	board.setPost(boardObject.optInt("post"));
			    	board.setRead(boardObject.optInt("read"));
			    	board.setReply(boardObject.optInt("reply"));
			    	board.setUpload(boardObject.optInt("upload"));
			    	board.setDownload(boardObject.optInt("download"));
			    	boards.add(board);
			    }
			    permModel.setBoards(boards);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return permModel;
	}

}
