/*
 * Gives a one-shot position: startLocation reads the last known fix from the chosen providers and
 * passes it to the delegate at once, on the caller's thread, then keeps it for getLocation. No
 * updates are requested from the providers, so a device that never had a fix gets a BDLocation
 * with no coordinates set.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;
import java.util.Locale;

/**
 * The device's position: the last fix Android's LocationManager knows, handed to the delegate as a
 * BDLocation of type 61 (GPS) or 161 (network), or 62 when there is none.
 * There is no address service here, so the address is the coordinates.
 */
public class LocationUtil {

	public interface LocationDelegate {

		void locationResults(BDLocation bdLocation);

		void onReceivePoi(boolean hasPoi, List<String> poiList);
	}

	private Context context;
	private boolean openGps;
	private LocationDelegate delegate;
	/**
	 * This field is only set when a fix is found, so a later call that finds none keeps the
	 * earlier fix.
	 */
	private LocationModel location;

	/**
	 * With openGps the GPS fix is taken first and the network's otherwise; without it only the
	 * network's.
	 */
	public LocationUtil(Context context, boolean openGps, LocationDelegate delegate) {
		this.context = context;
		this.openGps = openGps;
		this.delegate = delegate;
	}

	public void startLocation() {
		delegate.locationResults(locate());
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Order matters here: the loop stops at the first provider with a fix, so GPS wins over
		// the network when both are known.
		String[] providers = openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		// The location is made before the loop so that a missing fix or a missing permission still
		// returns an object, never null.
		BDLocation bdLocation = new BDLocation();
		try {
			for (String provider : providers) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					bdLocation.setLocType(provider.equals(LocationManager.GPS_PROVIDER) ? BDLocation.TypeGpsLocation
							: BDLocation.TypeNetWorkLocation);
					bdLocation.setLatitude(fix.getLatitude());
					bdLocation.setLongitude(fix.getLongitude());
					bdLocation.setAddrStr(String.format(Locale.US, "%.4f, %.4f", fix.getLatitude(),
							fix.getLongitude()));
					// LocationModel takes the longitude before the latitude.
					location = new LocationModel(fix.getLongitude(), fix.getLatitude());
					break;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return bdLocation;
	}

	/**
	 * The last known fix is read at once, so nothing is left running to stop.
	 */
	public void stopLocation() {
	}

	/**
	 * The last fix found, or null.
	 */
	public LocationModel getLocation() {
		return location;
	}
}
