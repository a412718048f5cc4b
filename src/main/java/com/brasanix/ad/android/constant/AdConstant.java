/*
 * Server paths for ad positions, ad lists and exposure reports, plus the ad lifetime.
 */
package com.brasanix.ad.android.constant;

/**
 * Names shared by the ad module.
 */
public interface AdConstant {
	String AD_POSITIONS_URL = "ad/positions.do";
	String AD_LIST_URL = "ad/list.do";
	String AD_EXPOSURE_URL = "ad/exposure.do";
	/**
	 * Ad data older than this (ms) is fetched again.
	 */
	long AD_OVERDUE_TIME = 30 * 60 * 1000L;
}
