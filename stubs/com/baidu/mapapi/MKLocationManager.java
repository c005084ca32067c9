/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands on to Android's LocationManager: each fix that Android gets reaches the registered
 * listeners.
 */
public class MKLocationManager {

	private LocationManager locationManager;
	private Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		removeUpdates(listener);
		android.location.LocationListener androidListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, androidListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, androidListener, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = listeners.remove(listener);
		if (androidListener != null) {
			locationManager.removeUpdates(androidListener);
		}
	}

	/**
	 * The type is ignored and true is always returned, so fixes arrive in Android's own
	 * coordinates; the SDK's manager sets the coordinate type of the locations it reports.
	 */
	public boolean setLocationCoordinateType(int type) {
		return true;
	}
}
