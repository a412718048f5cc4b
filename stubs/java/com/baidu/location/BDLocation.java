/*
 * Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation), which can't be had
 * here: it carries the SDK's location type codes (61 a GPS fix, 161 a network fix, 62 no fix).
 */
package com.baidu.location;

public class BDLocation {

	private int locType;

	public BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}
}
