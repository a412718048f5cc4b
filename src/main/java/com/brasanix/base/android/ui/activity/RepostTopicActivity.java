/*
 * Reposts topicModel into a chosen board, using the reason box for the comment. boardId starts
 * from the extra repostBoardId, and the button shows the extra boardName. Each tap on the button
 * starts BoardsTask, which fetches the board list and shows it in a dialog; the choice replaces
 * boardId and the button text. submit wraps the comment as publish-topic JSON and calls
 * repostTopic with the topic's own title and id.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Reposts topicModel with a comment into a board, first repostBoardId (named boardName); the board
 * button offers the forum's boards.
 */
public class RepostTopicActivity extends BaseManageActivity {

	private TopicModel topicModel;
	private long boardId;
	private TextView boardBtn;
	private PostsService postsService;
	private BoardsTask boardsTask;

	@Override
	protected void initData() {
		super.initData();
		topicModel = (TopicModel) intent.getSerializableExtra("topicModel");
		// A missing extra gives 0.
		boardId = intent.getLongExtra("repostBoardId", 0);
		postsService = new PostsServiceImpl(this);
		emptyWarn = "mc_forum_publish_min_length_error";
		succMessage = "mc_forum_publish_succ";
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleText.setText(resource.getString("mc_forum_topic_function_forward"));
		reasonEdit.setHint(resource.getString("mc_forum_repost_hint"));
		boardBtn = (TextView) findViewById(resource.getViewId("mc_forum_select_board_btn"));
		boardBtn.setVisibility(View.VISIBLE);
		boardBtn.setText(intent.getStringExtra("boardName"));
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		boardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new task; the field keeps only the latest one, which is the
				// one onDestroy cancels.
				boardsTask = new BoardsTask();
				boardsTask.execute();
			}
		});
	}

	@Override
	protected String submit() {
		// The comment from getReason goes in as the content, with an empty mention list, null and
		// 0; the two literal strings are passed as they stand.
		String content = postsService.createPublishTopicJson(getReason(), "\u00df", "\u00e1",
				new ArrayList<UserInfoModel>(), null, 0);
		// The repost keeps the original topic's title and points back to it by its id.
		return postsService.repostTopic(boardId, topicModel.getTitle(), content, topicModel.getTopicId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (boardsTask != null) {
			boardsTask.cancel(true);
		}
	}

	class BoardsTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			return new ForumServiceImpl().getBoardList(RepostTopicActivity.this);
		}

		@Override
		protected void onPostExecute(final List<BoardModel> boards) {
			// Names are built in board order, so the dialog index which maps straight to
			// boards.get(which).
			String[] names = new String[boards.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = boards.get(i).getBoardName();
			}
			new AlertDialog.Builder(RepostTopicActivity.this).setTitle(resource.getString("mc_forum_select_board"))
					.setItems(names, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// boards is final so this listener can still read it after
							// onPostExecute returns.
							boardId = boards.get(which).getBoardId();
							boardBtn.setText(boards.get(which).getBoardName());
						}
					}).show();
		}
	}
}
