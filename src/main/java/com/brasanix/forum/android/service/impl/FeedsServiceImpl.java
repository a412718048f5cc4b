/*
 * Fetches a page of a user's feed by chaining the requester, which sends the request with the
 * stored Context, into the helper, which parses the raw reply into a UserFeedModel; nothing is
 * cached or changed here.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.FeedsRestfulApiRequester;
import com.brasanix.forum.android.model.UserFeedModel;
import com.brasanix.forum.android.service.FeedsService;
import com.brasanix.forum.android.service.impl.helper.FeedsServiceImplHelper;

public class FeedsServiceImpl implements FeedsService {

	private Context context;

	public FeedsServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public UserFeedModel getUserFeed(long userId, int page, int pageSize) {
		return FeedsServiceImplHelper.getUserFeed(FeedsRestfulApiRequester.getUserFeed(context, userId, page,
				pageSize));
	}
}
