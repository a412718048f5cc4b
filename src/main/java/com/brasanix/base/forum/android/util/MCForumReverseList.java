/*
 * Copies a list of strings into a new array of the same size and order.
 */
package com.brasanix.base.forum.android.util;

import java.util.List;

public class MCForumReverseList {

	public static String[] convertListToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}
}
