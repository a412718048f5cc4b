/*
 * Lists the sign-in platforms in a fixed order. One instance is built lazily and shared.
 */
package com.brasanix.base.android.constant;

import com.brasanix.forum.android.model.PlatformLoginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms a user may sign in with.
 */
public class PlatFormResourceConstant {

	private static PlatFormResourceConstant constant;
	/**
	 * Each model pairs a platform number with a resource name.
	 */
	private List<PlatformLoginModel> loginModelList;

	private PlatFormResourceConstant() {
		loginModelList = new ArrayList<PlatformLoginModel>();
		// The list order, 1 then 2, is the order callers receive.
		loginModelList.add(new PlatformLoginModel(1, "mc_forum_platform_sina"));
		loginModelList.add(new PlatformLoginModel(2, "mc_forum_platform_qq"));
	}

	public static synchronized PlatFormResourceConstant getMCResourceConstant() {
		if (constant == null) {
			constant = new PlatFormResourceConstant();
		}
		return constant;
	}

	/**
	 * Returns the shared list itself, so a change made by any caller is seen by every caller.
	 */
	public List<PlatformLoginModel> getLoginModelList() {
		return loginModelList;
	}
}
