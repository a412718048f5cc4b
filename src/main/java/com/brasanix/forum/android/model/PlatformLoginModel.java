/*
 * Immutable pair set once in the constructor, with no setters; both values are kept exactly as
 * passed.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * A sign-in platform: the id the sign-in service knows it by and the name of its label string.
 */
public class PlatformLoginModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long platformId;
	private String platformName;

	public PlatformLoginModel(long platformId, String platformName) {
		this.platformId = platformId;
		this.platformName = platformName;
	}

	public long getPlatformId() {
		return platformId;
	}

	public String getPlatformName() {
		return platformName;
	}
}
