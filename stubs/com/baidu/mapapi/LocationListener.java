/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
