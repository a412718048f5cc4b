/*
 * One board row carries its own id and name together with the id and name of its category, so a
 * board list can be grouped by category without a separate category model. errorCode and hasNext
 * come from BaseModel.
 */
package com.brasanix.forum.android.model;

/**
 * A board, with the category it is listed under.
 */
public class BoardModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long boardId;
	private String boardName;
	/**
	 * Boards in the same category repeat the same category id and name.
	 */
	private long boardCategoryId;
	private String boardCategoryName;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public long getBoardCategoryId() {
		return boardCategoryId;
	}

	public void setBoardCategoryId(long boardCategoryId) {
		this.boardCategoryId = boardCategoryId;
	}

	public String getBoardCategoryName() {
		return boardCategoryName;
	}

	public void setBoardCategoryName(String boardCategoryName) {
		this.boardCategoryName = boardCategoryName;
	}
}
