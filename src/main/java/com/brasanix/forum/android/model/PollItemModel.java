/*
 * One poll option: pollItemId names it, pollName is its text and ratio its share of the votes,
 * while the vote count sits in the inherited totalNum. Every value is stored as given, and ratio
 * is not computed from the counts here.
 */
package com.brasanix.forum.android.model;

/**
 * One poll option with its votes (totalNum) and their share of all votes.
 */
public class PollItemModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int pollItemId;
	private String pollName;
	private double ratio;
	private int num;

	public int getPollItemId() {
		return pollItemId;
	}

	public void setPollItemId(int pollItemId) {
		this.pollItemId = pollItemId;
	}

	public String getPollName() {
		return pollName;
	}

	public void setPollName(String pollName) {
		this.pollName = pollName;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
