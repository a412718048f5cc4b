/*
 * Maps each ad position number to its ad state, filled from the server's position list.
 */
package com.brasanix.ad.android.cache;

import com.brasanix.ad.android.model.AdStateModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Which ad positions have an ad, and of which display type.
 */
public class AdPositionsCache {

	private Map<Integer, AdStateModel> adStateMap = new HashMap<Integer, AdStateModel>();

	/**
	 * null when the position has no ad.
	 */
	public AdStateModel getAdState(int adPosition) {
		return adStateMap.get(adPosition);
	}

	/**
	 * A position put twice keeps only the last state.
	 */
	public void putAdState(int adPosition, AdStateModel adStateModel) {
		adStateMap.put(adPosition, adStateModel);
	}

}
