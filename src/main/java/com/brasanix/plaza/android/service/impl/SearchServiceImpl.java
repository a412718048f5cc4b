/*
 * Fetches search results for a section and key through SearchRestfulApiRequester and parses them
 * with SearchServiceImplHelper. A failed parse becomes either an empty list or a one-item list
 * that carries the server's error code.
 */
package com.brasanix.plaza.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.plaza.android.api.SearchRestfulApiRequester;
import com.brasanix.plaza.android.service.SearchService;
import com.brasanix.plaza.android.service.impl.helper.SearchServiceImplHelper;
import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceImpl implements SearchService {
	
	private Context context;
	
	private String TAG = "SearchServiceImpl";
	
	public SearchServiceImpl(Context context){
		this.context = context;
	}

	/**
	 * Never returns null. When parsing yields null, the result is empty, or it holds a single
	 * SearchModel with only errorCode set if formJsonRS finds a code.
	 */
	@Override
	public List<SearchModel> getSearchList(int sectionFid,String key,
			long filter, int type, int pageSize, String prevs, int topicNum,
			int pageNum) {
		String jsonStr = SearchRestfulApiRequester.getSearchList(context, sectionFid, key, filter, type, pageSize, prevs, topicNum, pageNum);
		List<SearchModel> searchList = SearchServiceImplHelper.parseSearchList(jsonStr);
		if (searchList == null) {
			searchList = new ArrayList<SearchModel>();
			String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
			if (!StringUtil.isEmpty(errorCode)) {
				SearchModel searchModel = new SearchModel();
				searchModel.setErrorCode(errorCode);
				searchList.add(searchModel);
			}
		}
		return searchList;
	}

}
