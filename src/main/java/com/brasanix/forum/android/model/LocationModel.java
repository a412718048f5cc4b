/*
 * Immutable pair of coordinates set once in the constructor, with no setters.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * A position of the device.
 */
public class LocationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private double longitude;
	private double latitude;

	/**
	 * Longitude comes first; swapping the arguments still compiles but stores the coordinates
	 * reversed.
	 */
	public LocationModel(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
