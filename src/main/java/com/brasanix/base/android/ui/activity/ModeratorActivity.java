/*
 * Lets an administrator choose which boards the user userId moderates. initWidgetActions starts
 * BoardsTask, which fetches both that user's moderated board ids and the forum's board list off
 * the main thread. It then fills boardBox with one CheckBox per board, tagged with the board id
 * and ticked when that id is among the moderated ones. submit walks those boxes and sends the
 * ticked ids back through moderatorService.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The boards the user userId moderates (met at the topic topicId or reply replyPostsId): the forum's
 * boards are ticked as the server says, and an administrator's ticks are sent back.
 */
public class ModeratorActivity extends BaseManageActivity {

	private long userId;
	private LinearLayout boardBox;
	private BoardsTask boardsTask;

	@Override
	protected void initData() {
		super.initData();
		// A missing extra gives 0.
		userId = intent.getLongExtra("userId", 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleText.setText(resource.getString("mc_forum_moderator_setting"));
		reasonEdit.setVisibility(View.GONE);
		boardBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_board_box"));
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		boardsTask = new BoardsTask();
		boardsTask.execute();
	}

	@Override
	protected String submit() {
		List<Long> boardIds = new ArrayList<Long>();
		for (int i = 0; i < boardBox.getChildCount(); i++) {
			// Every child is cast to CheckBox, so boardBox must hold only the boxes onPostExecute
			// adds, and the Long tag read below is the board id stored there.
			CheckBox box = (CheckBox) boardBox.getChildAt(i);
			if (box.isChecked()) {
				boardIds.add((Long) box.getTag());
			}
		}
		// When no box is ticked, an empty list is sent.
		return moderatorService.setModeratorBoards(userId, boardIds);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (boardsTask != null) {
			// After cancel, AsyncTask skips onPostExecute, so no boxes are added to the views of a
			// destroyed screen.
			boardsTask.cancel(true);
		}
	}

	class BoardsTask extends AsyncTask<Void, Void, List<BoardModel>> {

		private List<Long> moderated;

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			// moderated is written here on the background thread and read in onPostExecute, which
			// AsyncTask runs only after this returns.
			moderated = moderatorService.getModeratorBoards(userId);
			return new ForumServiceImpl().getBoardList(ModeratorActivity.this);
		}

		@Override
		protected void onPostExecute(List<BoardModel> boards) {
			for (BoardModel board : boards) {
				CheckBox box = new CheckBox(ModeratorActivity.this);
				box.setText(board.getBoardName());
				box.setTag(board.getBoardId());
				// The match is by value, so a moderated list of [3, 7] ticks only boards 3 and 7.
				box.setChecked(moderated.contains(board.getBoardId()));
				boardBox.addView(box);
			}
		}
	}
}
