/*
 * Holds one site as read from the site list reply, or, when rsReason is set, the failure of a
 * request.
 */
package com.brasanix.android.model;

/**
 * A site content can be shared to. bindState 1: bound and selected, 2: bound but not selected, 0:
 * not bound. rsReason carries the error code of a failed request instead of a site.
 */
public class MCShareSiteModel {

	/**
	 * Filled from the reply's "site_id"; 0 when the reply lacks it.
	 */
	private long siteId;
	/**
	 * Filled from "bind_state"; a missing value reads as 0, the not-bound state.
	 */
	private int bindState;
	private long userId;
	/**
	 * Stays null for a site read from a normal list reply.
	 */
	private String rsReason;

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public int getBindState() {
		return bindState;
	}

	public void setBindState(int bindState) {
		this.bindState = bindState;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getRsReason() {
		return rsReason;
	}

	public void setRsReason(String rsReason) {
		this.rsReason = rsReason;
	}
}
