/*
 * Holds the strings usergroup and boards as shared names.
 */
package com.brasanix.forum.android.constant;

public interface PermConstant {
	String USERGROUP = "usergroup";
	String BOARDS = "boards";
}
