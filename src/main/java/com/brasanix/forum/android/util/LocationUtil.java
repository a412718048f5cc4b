package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;

/**
 * Finds the device's position from Android's LocationManager, the last fix of GPS (when openGps)
 * or else of the network, and hands its result to the delegate on the main thread as a BDLocation:
 * type 61 or 161 with a fix, 62 without one.
 */
public class LocationUtil {

	public interface LocationDelegate {
		void locationResults(BDLocation bdLocation);

		void onReceivePoi(boolean hasPoi, List<String> pois);
	}

	private Context context;
	private boolean openGps;
	private LocationDelegate delegate;
	private LocationModel location;
	private Handler handler = new Handler();

	public LocationUtil(Context context, boolean openGps, LocationDelegate delegate) {
		this.context = context;
		this.openGps = openGps;
		this.delegate = delegate;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location fix = openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
				int type = 61;
				if (fix == null) {
					fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					type = 161;
				}
				if (fix != null) {
					location = new LocationModel(fix.getLongitude(), fix.getLatitude());
				}
				delegate.locationResults(new BDLocation(fix == null ? 62 : type));
			}
		});
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The last fix found, or null.
	 */
	public LocationModel getLocation() {
		return location;
	}
}
