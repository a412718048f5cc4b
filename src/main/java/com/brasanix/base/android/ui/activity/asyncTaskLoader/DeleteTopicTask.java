/*
 * Deletes a topic or a reply through PostsService on a background thread. On the UI thread it then
 * shows a toast and reports the outcome to a TaskExecuteDelegate. onPostExecute calls the delegate
 * without a null check, so setTaskExecuteDelegate must be called before execute.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

public class DeleteTopicTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private TaskExecuteDelegate taskExecuteDelegate;
	private int type;

	/**
	 * Only the context is kept. The model argument is not stored.
	 */
	public DeleteTopicTask(Context context, TopicModel model) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Expects params[0] as an Integer type, params[1] as a Long board id and params[2] as a
		// Long topic or reply id. Passing a plain int where a Long is expected throws
		// ClassCastException on unboxing.
		type = (Integer) params[0];
		long boardId = (Long) params[1];
		PostsService postsService = new PostsServiceImpl(context);
		String result = null;
		// A type of 1 deletes a topic. Any other value deletes a reply.
		if (type == 1) {
			long topicId = (Long) params[2];
			result = postsService.deleteTopic(boardId, topicId);
		} else {
			long repliesId = (Long) params[2];
			result = postsService.deleteReply(boardId, repliesId);
		}
		return result;
	}

	public TaskExecuteDelegate getTaskExecuteDelegate() {
		return taskExecuteDelegate;
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result is an error code, which is turned into a message. Null means the
		// delete succeeded. On failure the delegate is told before the toast appears; on success
		// it is told after the toast.
		if (result != null) {
			taskExecuteDelegate.executeFail();
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_LONG).show();
		} else {
            Toast.makeText(context, MCResource.getInstance(context).getString("mc_forum_delete_topic_succ"), Toast.LENGTH_LONG).show();
			taskExecuteDelegate.executeSuccess();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

}
