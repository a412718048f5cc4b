/*
 * Publishes an announcement using the publish-topic layout, with the visibility box and tool box
 * hidden. publicTopic checks the board, the title and the text in that order and warns about the
 * first one that fails. Otherwise it starts PublishAnnounceAsyncTask with the title and text as
 * its two parameters. The draft hooks do nothing, and exitCheckChanged always reports no change.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

/**
 * An administrator's announcement: a board, a title and the text, which then heads the board's
 * topic list. It keeps no draft.
 */
public class PublishAnnounceActivity extends BasePublishWithSelectBoardActivity {

	private PublishAnnounceAsyncTask publishAnnounceAsyncTask;

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
		super.initViews();
		titleLabelText.setText(resource.getStringId("mc_forum_publish_announce"));
		visibleBox.setVisibility(View.GONE);
		findViewById(resource.getViewId("mc_forum_publish_tool_box")).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (publishAnnounceAsyncTask != null) {
			publishAnnounceAsyncTask.cancel(true);
		}
	}

	@Override
	protected boolean exitCheckChanged() {
		return false;
	}

	@Override
	protected void exitSaveEvent() {
		finish();
	}

	@Override
	protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraftModel) {
		return topicDraftModel;
	}

	@Override
	protected void restoreOtherViewFromDraft(TopicDraftModel topicDraftModel) {
	}

	@Override
	protected boolean publicTopic() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// A boardId of 0 or below means no board has been chosen.
		if (boardId <= 0) {
			warnMessageById("mc_forum_publish_select_board");
		} else if (title.length() == 0) {
			warnMessageById("mc_forum_publish_min_title_length_error");
		} else if (content.length() == 0) {
			warnMessageById("mc_forum_publish_min_length_error");
		} else {
			publishAnnounceAsyncTask = new PublishAnnounceAsyncTask();
			publishAnnounceAsyncTask.execute(title, content);
			// true only when the task was started; every warning branch falls through to false.
			return true;
		}
		return false;
	}

	class PublishAnnounceAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_publish", this);
			publishIng = true;
			// The button stays disabled until onPostExecute enables it again, so the same
			// announcement cannot be sent twice while one is in flight.
			publishBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the title and params[1] the text, in the order execute passes them.
			return new PostsServiceImpl(PublishAnnounceActivity.this).publishAnnounce(boardId, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			publishIng = false;
			publishBtn.setEnabled(true);
			// A null result means the announcement was published.
			if (result == null) {
				warnMessageById("mc_forum_publish_succ");
				finish();
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishAnnounceActivity.this, result));
				// On failure the screen closes only when isExit is set; otherwise it stays open so
				// the user can retry.
				if (isExit) {
					finish();
				}
			}
		}
	}
}
