package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import java.util.List;
import java.util.Locale;

/**
 * The device's position: the last fix Android's LocationManager knows, handed to the delegate as a
 * BDLocation of type 61 (GPS) or 161 (network), or 62 when there is none. There is no address
 * service here, so the address is the coordinates.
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
	 * With openGps the GPS fix is taken first and the network's otherwise; without it only the
	 * network's.
	 */
	public LocationUtil(Context context, boolean openGps, LocationDelegate delegate) {
		this.context = context;
		this.openGps = openGps;
		this.delegate = delegate;
	}

	public void startLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		BDLocation bdLocation = new BDLocation();
		try {
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					bdLocation.setLocType(provider.equals(LocationManager.GPS_PROVIDER) ? BDLocation.TypeGpsLocation
							: BDLocation.TypeNetWorkLocation);
					bdLocation.setLatitude(location.getLatitude());
					bdLocation.setLongitude(location.getLongitude());
					bdLocation.setAddrStr(String.format(Locale.US, "%.4f, %.4f", location.getLatitude(),
							location.getLongitude()));
					break;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		delegate.locationResults(bdLocation);
	}
}
