/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * GCJ-02 to BD-09 by the published formula.
 */
public class CoordinateConvert {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1E6, y = point.getLatitudeE6() / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		Bundle bundle = new Bundle();
		bundle.putInt("x", (int) Math.round((z * Math.cos(theta) + 0.0065) * 1E6));
		bundle.putInt("y", (int) Math.round((z * Math.sin(theta) + 0.006) * 1E6));
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("y"), bundle.getInt("x"));
	}
}
