/*
 * Base of most response models: it holds the status and paging fields a server result carries, so
 * every subclass can report errorCode and hasNext. Being Serializable lets subclasses go through
 * Java serialization as long as their own fields are serializable too.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	/**
	 * A single field holds either a path or content; which one depends on what fills it.
	 */
	private String pathOrContent;
	/**
	 * hasNext is an int, not a boolean, so callers compare it with a number.
	 */
	private int hasNext;
	private int totalNum;
	private long lastUpdate;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getPathOrContent() {
		return pathOrContent;
	}

	public void setPathOrContent(String pathOrContent) {
		this.pathOrContent = pathOrContent;
	}

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
