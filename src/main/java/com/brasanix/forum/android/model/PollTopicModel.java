/*
 * Holds a topic's poll as a topic's first content entry carries it: the option list, the choice
 * limit, the ids of the chosen options and the poll's state.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic's poll: its options, how many one may choose (0: any), the options the user chose and
 * the poll's state (1 voted, 2 may vote, 3 may vote with results shown).
 */
public class PollTopicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PollItemModel> pooList;
	/**
	 * For example, poolType 2 allows two options, while 0 sets no limit.
	 */
	private int poolType;
	/**
	 * The getter returns this same array, so writing into it changes the model.
	 */
	private int[] pollId;
	/**
	 * A status of 3 still allows voting, unlike 1.
	 */
	private int pollStatus;

	public List<PollItemModel> getPooList() {
		return pooList;
	}

	public void setPooList(List<PollItemModel> pooList) {
		this.pooList = pooList;
	}

	public int getPoolType() {
		return poolType;
	}

	public void setPoolType(int poolType) {
		this.poolType = poolType;
	}

	public int[] getPollId() {
		return pollId;
	}

	public void setPollId(int[] pollId) {
		this.pollId = pollId;
	}

	public int getPollStatus() {
		return pollStatus;
	}

	public void setPollStatus(int pollStatus) {
		this.pollStatus = pollStatus;
	}
}
