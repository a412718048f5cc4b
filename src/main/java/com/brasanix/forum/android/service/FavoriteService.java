/*
 * Declares adding a topic to the favourites and removing it, each reporting failure only through a
 * returned error code.
 */
package com.brasanix.forum.android.service;

public interface FavoriteService {

	/**
	 * null on success, otherwise the error code (01050005: already a favourite).
	 */
	String addFavoriteTopic(long topicId);

	/**
	 * null on success, otherwise the error code.
	 */
	String delFavoriteTopic(long topicId);
}
