/*
 * Reads the board and announcement ids in initData and sets up the layout and title in initViews.
 * initWidgetActions wires the back button and starts a background load of the announcement. When
 * the load finishes, the text views are filled or a warning is shown. Closing the screen cancels
 * the load so it never writes to views that are gone.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

/**
 * One announcement of a board (extras boardId, boardName, announceId), loaded from the server.
 */
public class AnnounceActivity extends BaseActivity {

	private long boardId;
	private long announceId;
	private String boardName;
	private PostsService postsService;
	private AnnoDetailTask annoDetailTask;

	private Button backBtn;
	private TextView titleText;
	private TextView annoTitleText;
	private TextView authorText;
	private TextView timeText;
	private TextView contentText;

	@Override
	protected void initData() {
		// A missing id reads as 0 and is passed to the service unchanged.
		boardId = intent.getLongExtra("boardId", 0);
		announceId = intent.getLongExtra("announceId", 0);
		boardName = intent.getStringExtra("boardName");
		postsService = new PostsServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_announce_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		annoTitleText = (TextView) findViewById(resource.getViewId("mc_forum_announce_title_text"));
		authorText = (TextView) findViewById(resource.getViewId("mc_forum_announce_author_text"));
		timeText = (TextView) findViewById(resource.getViewId("mc_forum_announce_time_text"));
		contentText = (TextView) findViewById(resource.getViewId("mc_forum_announce_content_text"));
		// Relies on initData having read boardName first; a missing extra leaves the title empty.
		titleText.setText(boardName);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Started only after the views exist, because onPostExecute writes into them.
		annoDetailTask = new AnnoDetailTask();
		annoDetailTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the views are not
		// touched after destroy.
		if (annoDetailTask != null) {
			annoDetailTask.cancel(true);
		}
	}

	class AnnoDetailTask extends AsyncTask<Void, Void, AnnoModel> {

		@Override
		protected AnnoModel doInBackground(Void... params) {
			return postsService.getAnnoDetail(boardId, announceId);
		}

		@Override
		protected void onPostExecute(AnnoModel annoModel) {
			// On an error the views keep whatever the layout put in them, and the code is shown as
			// readable text.
			if (!StringUtil.isEmpty(annoModel.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(AnnounceActivity.this, annoModel.getErrorCode()));
				return;
			}
			annoTitleText.setText(annoModel.getTitle());
			authorText.setText(annoModel.getAuthor());
			// The start date is shown through DateUtil's formatting.
			timeText.setText(DateUtil.getFormatTime(annoModel.getAnnoStartDate()));
			contentText.setText(annoModel.getContent());
		}
	}
}
