/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

import android.app.Application;

/**
 * No key service exists here: init refuses every key through the listener, and the map goes on
 * running as it does with a refused key.
 */
public class BMapManager {

	public static final int PERMISSION_REFUSED = 300;
	private MKLocationManager locationManager;

	public BMapManager(Application app) {
		locationManager = new MKLocationManager(app);
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_REFUSED);
		}
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
