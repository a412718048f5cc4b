/*
 * One permission class serves three levels: the top model, its userGroup and each entry of boards.
 * Each level holds int flags for visit, post, read, reply, upload and download, plus a group's id
 * and type or, for a board entry, the board it applies to. The nested model and the list are
 * stored as passed and stay null until set.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A group's or a board's permission flags; the top model holds the user group and the boards.
 */
public class PermModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int groupId;
	private String groupType;
	private long boardId;
	/**
	 * The flags are plain ints with no range check; this class does not interpret them.
	 */
	private int visit;
	private int post;
	private int read;
	private int reply;
	private int upload;
	private int download;
	private PermModel userGroup;
	/**
	 * Finding one board's flags means scanning this list for the entry whose boardId matches.
	 */
	private List<PermModel> boards;

	public void setGroupId(int groupId) { this.groupId = groupId; }
	public String getGroupType() { return groupType; }
	public void setGroupType(String groupType) { this.groupType = groupType; }
	public long getBoardId() { return boardId; }
	public void setBoardId(long boardId) { this.boardId = boardId; }
	public int getVisit() { return visit; }
	public void setVisit(int visit) { this.visit = visit; }
	public int getPost() { return post; }
	public void setPost(int post) { this.post = post; }
	public int getRead() { return read; }
	public void setRead(int read) { this.read = read; }
	public int getReply() { return reply; }
	public void setReply(int reply) { this.reply = reply; }
	public int getUpload() { return upload; }
	public void setUpload(int upload) { this.upload = upload; }
	public int getDownload() { return download; }
	public void setDownload(int download) { this.download = download; }
	public PermModel getUserGroup() { return userGroup; }
	public void setUserGroup(PermModel userGroup) { this.userGroup = userGroup; }
	public List<PermModel> getBoards() { return boards; }
	public void setBoards(List<PermModel> boards) { this.boards = boards; }
}
