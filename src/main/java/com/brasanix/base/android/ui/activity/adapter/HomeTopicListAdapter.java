/*
 * A TopicListAdapter whose constructor fills in fixed arguments, so the home screen passes only
 * its list, board name, handler, inflater, page size and image loader.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * The home screen's new and hot topic rows, drawn as a board's topic rows; no ad slot of its own.
 */
public class HomeTopicListAdapter extends TopicListAdapter {

	public HomeTopicListAdapter(Activity activity, List<TopicModel> topicList, String boardName, Handler mHandler,
			LayoutInflater inflater, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage) {
		// The image loader goes ahead of the fixed 0, null, 0, and pageSize stays last.
		super(activity, topicList, boardName, mHandler, inflater, asyncTaskLoaderImage, 0, null, 0, pageSize);
	}
}
