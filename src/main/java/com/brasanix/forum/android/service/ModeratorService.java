/*
 * Declares the moderation actions: pinning, marking best, closing and deleting topics, banning or
 * blocking users in a board, reporting content, and reading or setting which boards a user
 * moderates. BoardPermission answers from permissions already kept on the phone without a request,
 * while every other call goes to the server.
 */
package com.brasanix.forum.android.service;

import java.util.List;

/**
 * Managing topics and users. The methods that send return null on success, otherwise the error code.
 */
public interface ModeratorService {

	/**
	 * Whether the user moderates the board, as the kept permissions of the login user say.
	 */
	boolean BoardPermission(long boardId, long userId);

	/**
	 * flag 1 pins, 0 unpins.
	 */
	String topTopic(long boardId, long topicId, int flag);

	/**
	 * flag 1 marks the topic best, 0 unmarks it.
	 */
	String essenceTopic(long boardId, long topicId, int flag);

	/**
	 * flag 1 closes, 0 reopens.
	 */
	String closeTopic(long boardId, long topicId, int flag);

	/**
	 * Removes the topic by its id alone, with no board id; it answers as the other senders do.
	 */
	String physicalDelTopic(long topicId);

	/**
	 * type 4 bans, 1 blocks the user in the board for some days.
	 */
	String bannedShielded(int type, long userId, long boardId, String reason, int days);

	/**
	 * type 4 lifts a ban, 1 a block.
	 */
	String cancelBannedShielded(int type, long userId, long boardId);

	/**
	 * reportType 1 a topic, 2 a reply, 3 a user; oid is its id.
	 */
	String report(int reportType, long oid, String reason);

	/**
	 * The ids of the boards the user moderates; empty when the server refuses.
	 */
	List<Long> getModeratorBoards(long userId);

	/**
	 * The user moderates these boards and no others.
	 */
	String setModeratorBoards(long userId, List<Long> boardIds);
}
