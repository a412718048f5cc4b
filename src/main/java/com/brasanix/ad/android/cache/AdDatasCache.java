/*
 * Groups the parsed ad list by display type and records when the group was made. addAd files each
 * ad under its type. createAdContainerModel later turns one type's ads into the container an ad
 * view shows.
 */
package com.brasanix.ad.android.cache;

import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads last fetched, by display type (1 multi, 2 text, 3 big picture), and the time they came.
 */
public class AdDatasCache {

	private Map<Integer, List<AdModel>> adDataMap = new HashMap<Integer, List<AdModel>>();
	/**
	 * Set once, at construction, so the age AdManager checks runs from when this object was built,
	 * not from when ads were added.
	 */
	private long time = System.currentTimeMillis();

	public Map<Integer, List<AdModel>> getAdDataMap() {
		return adDataMap;
	}

	public long getTime() {
		return time;
	}

	public void addAd(int dtType, AdModel adModel) {
		// The first ad of a type creates its list and later ones append, so ads keep the order
		// they were added.
		List<AdModel> ads = adDataMap.get(dtType);
		if (ads == null) {
			ads = new ArrayList<AdModel>();
			adDataMap.put(dtType, ads);
		}
		ads.add(adModel);
	}

	/**
	 * The ads of that display type in one container, typed as AdView reads it (3 picture banner,
	 * 7 text, 9 big picture); null when there is none.
	 */
	public AdContainerModel createAdContainerModel(int dtType) {
		// Maps display type to container type, e.g. dtType 2 gives 7; an unknown dtType such as 4
		// returns null before the map is read.
		int type;
		switch (dtType) {
			case 1:
				type = 3;
				break;
			case 2:
				type = 7;
				break;
			case 3:
				type = 9;
				break;
			default:
				return null;
		}
		List<AdModel> ads = adDataMap.get(dtType);
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		AdContainerModel adContainerModel = new AdContainerModel();
		adContainerModel.getAdSet().addAll(ads);
		adContainerModel.setType(type);
		return adContainerModel;
	}

}
