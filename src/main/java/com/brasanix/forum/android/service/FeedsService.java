/*
 * Declares the paged read of one user's feed, with the page and any error code returned inside one
 * UserFeedModel.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserFeedModel;

public interface FeedsService {

	/**
	 * A page of the user's feed, the latest first; on failure a model carrying only the error code.
	 */
	UserFeedModel getUserFeed(long userId, int page, int pageSize);
}
