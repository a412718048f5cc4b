/*
 * Fetches the user's permissions from the server and reads single values back from the copy
 * PermDBUtil keeps. getPerm leaves parsing and keeping to PermServiceImplHelper, while getPermNum
 * and getGroupType rebuild a PermModel from the kept JSON through getLocalPerm on every call, so
 * they see whatever was kept last and never wait on the network.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.brasanix.forum.android.api.PermRestfulApiRequester;
import com.brasanix.forum.android.constant.PermConstant;
import com.brasanix.forum.android.db.PermDBUtil;
import com.brasanix.forum.android.model.PermModel;
import com.brasanix.forum.android.service.PermService;
import com.brasanix.forum.android.service.impl.helper.PermServiceImplHelper;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONObject;

public class PermServiceImpl implements PermService, PermConstant {

	private Context context;

	public PermServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Called on the main thread (a screen's onResume), the fetch runs in the background and the
	 * kept permissions change when it comes back; null is returned then.
	 */
	@Override
	public PermModel getPerm() {
		// On the main thread the same method is queued on AsyncTask's executor; there
		// Looper.myLooper() is not the main looper, so the second call falls through to the fetch.
		// The background result is dropped, and callers see it only through the kept copy.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					getPerm();
				}
			});
			return null;
		}
		return PermServiceImplHelper.getPermission(context, PermRestfulApiRequester.getPerm(context));
	}

	/**
	 * null both when nothing is kept and when the kept text does not parse, so callers treat the
	 * two alike.
	 */
	private PermModel getLocalPerm() {
		String json = PermDBUtil.getInstance(context).getPermJsonString();
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return PermServiceImplHelper.getPermissionModel(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 0 when nothing is kept; a board the server did not list follows the user group.
	 */
	@Override
	public int getPermNum(String scope, String action, long id) {
		PermModel perm = getLocalPerm();
		if (perm == null) {
			return 0;
		}
		PermModel model = perm.getUserGroup();
		if (BOARDS.equals(scope) && perm.getBoards() != null) {
			for (PermModel board : perm.getBoards()) {
				// The loop does not stop at a match, so if a board id appears twice the last entry
				// wins; with no match, model stays the user group.
				if (board.getBoardId() == id) {
					model = board;
				}
			}
		}
		if (model == null) {
			return 0;
		}
		// Action names are compared exactly, case included; any other name gives 0, as does a
		// missing user group.
		if ("visit".equals(action)) {
			return model.getVisit();
		} else if ("post".equals(action)) {
			return model.getPost();
		} else if ("read".equals(action)) {
			return model.getRead();
		} else if ("reply".equals(action)) {
			return model.getReply();
		} else if ("upload".equals(action)) {
			return model.getUpload();
		} else if ("download".equals(action)) {
			return model.getDownload();
		}
		return 0;
	}

	@Override
	public String getGroupType() {
		PermModel perm = getLocalPerm();
		return perm == null || perm.getUserGroup() == null ? null : perm.getUserGroup().getGroupType();
	}
}
