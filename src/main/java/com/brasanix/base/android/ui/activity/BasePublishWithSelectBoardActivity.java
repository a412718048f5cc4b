package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A compose frame with the board the topic goes to. The board picker itself is not offered yet:
 * the board comes from a kept draft.
 */
public abstract class BasePublishWithSelectBoardActivity extends BasePublishTopicActivityWithDraft {

	protected long boardId;
	protected String boardName;
	protected List<BoardModel> boardList;
	protected BoardListAdapter boardListAdapter;
	protected TextView selectBoardImg;
	protected boolean isShowBoardBox = false;
	protected boolean pageFromNotBoard = true;

	@Override
	protected void initData() {
		super.initData();
		boardList = new ArrayList<BoardModel>();
		boardListAdapter = new BoardListAdapter();
	}

	@Override
	protected void initViews() {
		super.initViews();
		selectBoardImg = (TextView) findViewById(resource.getViewId("mc_forum_select_board_btn"));
	}

	protected void showBoardListBox(boolean show) {
		isShowBoardBox = show;
		transparentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the boards the user may pick from.
	 */
	protected void updateBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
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
			return boardList.get(position).getBoardId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = convertView == null ? new TextView(BasePublishWithSelectBoardActivity.this)
					: (TextView) convertView;
			textView.setText(boardList.get(position).getBoardName());
			return textView;
		}
	}
}
