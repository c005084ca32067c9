/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * A plain linear projection around the map centre: 256 pixels span the world at zoom 0, and each
 * zoom level doubles that.
 */
public class Projection {

	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerE6() {
		return 256.0 * (1 << mapView.controller.zoom) / 360E6;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.controller.center;
		// Latitude scales linearly here, so the map does not stretch north and south toward the
		// poles as the SDK's Mercator-style map does.
		out.x = mapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - c.getLongitudeE6()) * pixelsPerE6());
		out.y = mapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - c.getLatitudeE6()) * pixelsPerE6());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.controller.center;
		return new GeoPoint(c.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / pixelsPerE6()),
				c.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / pixelsPerE6()));
	}
}
