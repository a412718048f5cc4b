/*
 * Adds board choice to the compose screen. The first tap on selectBoardBtn loads the forum's
 * boards in BoardListAsyncTask and opens the list; later taps open or close it without loading
 * again. A tapped row sets boardId and boardName and closes the list, and a touch on
 * transparentLayout, shown behind the list, closes it too. Once updateBoardList has run, boardList
 * and the adapter hold the same list.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A compose screen that also picks the board: the forum's boards drop down over a transparent
 * overlay, which closes them when touched.
 */
public abstract class BasePublishWithSelectBoardActivity extends BasePublishTopicActivityWithDraft {

	/**
	 * Default 0 until a row is picked here or the subclass sets it.
	 */
	protected long boardId;
	protected String boardName;
	protected List<BoardModel> boardList = new ArrayList<BoardModel>();
	protected BoardListAdapter boardListAdapter;
	protected TextView selectBoardBtn;
	protected boolean isShowBoardBox = false;
	/**
	 * True when the screen is not opened from a board, so the board is picked here.
	 */
	protected boolean pageFromNotBoard = true;
	private ListView boardListView;

	@Override
	protected void initData() {
		super.initData();
		boardListAdapter = new BoardListAdapter();
	}

	@Override
	protected void initViews() {
		super.initViews();
		selectBoardBtn = (TextView) findViewById(resource.getViewId("mc_forum_select_board_btn"));
		boardListView = (ListView) findViewById(resource.getViewId("mc_forum_board_list"));
		boardListView.setAdapter(boardListAdapter);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		selectBoardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list means nothing is loaded yet, or a load that returned no boards, so
				// a tap loads again.
				if (boardList.isEmpty()) {
					new BoardListAsyncTask().execute();
				} else {
					showBoardListBox(!isShowBoardBox);
				}
			}
		});
		boardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes boardList, which is also the adapter's list, so rows and boards
				// line up.
				boardId = boardList.get(position).getBoardId();
				boardName = boardList.get(position).getBoardName();
				selectBoardBtn.setText(boardName);
				showBoardListBox(false);
			}
		});
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showBoardListBox(false);
				// Returns false so the touch is not consumed here and goes on as usual.
				return false;
			}
		});
	}

	protected void showBoardListBox(boolean show) {
		isShowBoardBox = show;
		// The overlay and the list are always shown and hidden together.
		transparentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		boardListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the boards the user may pick from.
	 */
	protected void updateBoardList(List<BoardModel> boardList) {
		boardListAdapter.setBoardList(boardList);
		boardListAdapter.notifyDataSetChanged();
		// After this the adapter and boardList refer to the same list object.
		this.boardList = boardList;
	}

	class BoardListAsyncTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			return new ForumServiceImpl().getBoardList(BasePublishWithSelectBoardActivity.this);
		}

		@Override
		protected void onPostExecute(List<BoardModel> result) {
			// A first element with an error code stands for a failed load; the warning is shown,
			// and neither the list nor the box is changed.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishWithSelectBoardActivity.this,
						result.get(0).getErrorCode()));
			} else {
				updateBoardList(result);
				showBoardListBox(true);
			}
		}
	}

	class BoardListAdapter extends BaseAdapter {

		private List<BoardModel> boardList = new ArrayList<BoardModel>();

		public void setBoardList(List<BoardModel> boardList) {
			this.boardList = boardList;
		}

		@Override
		public int getCount() {
			return boardList.size();
		}

		@Override
		public Object getItem(int position) {
			return boardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The board id doubles as the row id.
			return boardList.get(position).getBoardId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews, reused when the list hands one back; the padding is in
			// pixels.
			TextView textView = convertView == null ? new TextView(BasePublishWithSelectBoardActivity.this)
					: (TextView) convertView;
			textView.setPadding(20, 20, 20, 20);
			textView.setText(boardList.get(position).getBoardName());
			return textView;
		}
	}
}
