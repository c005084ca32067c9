/*
 * Drives the map screens: the list's map of entries that have coordinates, marking a point for the
 * publish form, and submitting without a mark. Touches are sent as down/up pairs and locations as
 * simulated GPS fixes, and each result is traced back into the screen that asked for it.
 */
package com.calsania.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.calsania.iyiyun.AppTest;
import com.calsania.iyiyun.DisDetail;
import com.calsania.iyiyun.DisListShow;
import com.calsania.iyiyun.Disaster;
import com.calsania.iyiyun.PublishInfo;
import com.calsania.iyiyun.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {

	/**
	 * A down then an up at the same pixel, 10 ms apart, with no move between, so it reads as a tap
	 * rather than a drag.
	 */
	static void tap(MapView map, Point at) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.x, at.y, 0));
	}

	@Test
	public void mapMarksEachEntryWithACoordinateAndAMarkerOpensItsEntry() throws Exception {
		DisListShow list = launch();
		list.findViewById(R.id.ditu).performClick();
		DetailInMap map = next(list, DetailInMap.class);
		// The first overlay holds the markers; two of the three seeded entries have coordinates,
		// hence size 2.
		DetailInMap.OverItemT markers = (DetailInMap.OverItemT) map.mapView.getOverlays().get(0);
		assertEquals(2, markers.size());
		GeoPoint first = markers.getmGeoList().get(0).getPoint();
		// Expected position: the second entry's (39.915,116.404) as E6 integers 39915000 and
		// 116404000, converted from GCJ to Baidu and decoded back into a GeoPoint.
		GeoPoint expected = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(39915000, 116404000)));
		assertEquals(expected.getLatitudeE6(), first.getLatitudeE6());
		Point at = map.mapView.getProjection().toPixels(first, null);
		// A tap 2 pixels off the marker's projected point opens its entry; DisDetail.index 1 is
		// the second seeded entry, the first one with a coordinate.
		tap(map.mapView, new Point(at.x + 2, at.y + 2));
		next(map, DisDetail.class);
		assertEquals(1, DisDetail.index);
		map.findViewById(R.id.submit).performClick();
		assertTrue(map.isFinishing());
		// With the shared list emptied no entry has a coordinate, so the map button shows a toast
		// instead of opening the map.
		Disaster.JsonBean_list = new ArrayList<>();
		list.findViewById(R.id.ditu).performClick();
		assertEquals("没有位置信息", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets the fix on the screen's LocationManager, then idles the main looper so location
	 * listeners run before the caller checks the map.
	 */
	static void fix(MarkLocation mark) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		LocationManager locations = (LocationManager) mark.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fixMarksTapMovesAndSubmitFillsTheForm() throws Exception {
		PublishInfo form = Robolectric.buildActivity(PublishInfo.class).setup().get();
		form.findViewById(R.id.pointloc).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		MarkLocation mark = Robolectric.buildActivity(MarkLocation.class, request).setup().get();
		fix(mark);
		MapView map = (MapView) mark.findViewById(R.id.bdmap);
		// The map centres on the fix: 39.915 degrees is 39915000 in E6 units.
		assertEquals(39915000, map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6());
		assertEquals(1, map.getOverlays().size());
		GeoPoint tapped = new GeoPoint(39925000, 116394000);
		tap(map, map.getProjection().toPixels(tapped, null));
		// Still one overlay after the tap, so the tap moves the mark rather than adding a second
		// one.
		assertEquals(1, map.getOverlays().size());
		mark.findViewById(R.id.submit).performClick();
		int[] chosen = shadowOf(mark).getResultIntent().getIntArrayExtra("coordinate");
		// Pixel rounding lets the chosen point drift; 2000 E6 units is 0.002 degrees either way.
		assertTrue(Math.abs(chosen[0] - 39925000) < 2000 && Math.abs(chosen[1] - 116394000) < 2000);
		shadowOf(form).receiveResult(request, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
		// The form shows the result in degrees, for example 39925000 / 1E6 and 116394000 / 1E6
		// give (39.925,116.394).
		assertEquals("(" + chosen[0] / 1E6 + "," + chosen[1] / 1E6 + ")",
				((TextView) form.findViewById(R.id.location)).getText().toString());
	}

	@Test
	public void submitWithoutAMarkAsksToMarkAgain() {
		MarkLocation earlier = Robolectric.buildActivity(MarkLocation.class).setup().get();
		fix(earlier);
		earlier.findViewById(R.id.submit).performClick();
		// A fresh screen that never got a fix; the earlier screen's fix must not carry over, so
		// submit only toasts and finishes with no result.
		MarkLocation mark = Robolectric.buildActivity(MarkLocation.class).setup().get();
		mark.findViewById(R.id.submit).performClick();
		assertEquals("没有获取到位置信息，请重新标记", ShadowToast.getTextOfLatestToast());
		assertTrue(mark.isFinishing() && shadowOf(mark).getResultIntent() == null);
	}
}
