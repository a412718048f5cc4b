package com.brasanix.ad.android.db.constant;

/**
 * Names of the ad database.
 */
public interface AdDbConstant {
}
