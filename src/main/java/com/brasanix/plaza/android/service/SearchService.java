/*
 * Contract for the plaza search; its arguments match SearchRestfulApiRequester.getSearchList one
 * for one, minus the context.
 */
package com.brasanix.plaza.android.service;

import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.List;

public interface SearchService {

	/**
	 * A page of the topics matching key; the first element carries hasNext, or the error code.
	 */
	List<SearchModel> getSearchList(int sectionFid, String key, long filter, int type, int pageSize, String prevs,
			int topicNum, int pageNum);
}
