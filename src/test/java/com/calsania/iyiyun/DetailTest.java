/*
 * Checks the detail pager and its buttons. A list row opens its entry at the matching page, and a
 * left swipe moves to the next page. The link and position buttons act on the entry shown, and the
 * status field opens the same-status list.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.calsania.baidumap.SingleMarked;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

	static DisDetail openDetail(DisListShow list, int position) throws Exception {
		row(list, position).findViewById(R.id.listitem).performClick();
		return next(list, DisDetail.class);
	}

	/**
	 * A 180-pixel leftward drag, from x 200 through 100 to 20 at a fixed height, sent straight to
	 * the pager.
	 */
	static void swipeLeft(DisDetail detail) {
		ViewGroup view = detail.filpview;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 100, 0));
	}

	@Test
	public void rowOpensItsDetailSwipeMovesAndBackCloses() throws Exception {
		DisDetail detail = openDetail(launch(), 1);
		// Row 1 opens on page 1, so the page index equals the list position.
		assertEquals(1, detail.filpview.getCurrentPage());
		swipeLeft(detail);
		assertEquals(2, detail.filpview.getCurrentPage());
		detail.findViewById(R.id.menu13_back_btn).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void linkButtonOpensTheLinkOrSaysThereIsNone() throws Exception {
		DisDetail detail = openDetail(launch(), 1);
		// The pager's first child holds one page per entry in list order; page 1's entry has a
		// link, page 0's has none.
		ViewGroup pages = (ViewGroup) detail.filpview.getChildAt(0);
		pages.getChildAt(1).findViewById(R.id.btnlink).performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://relief.example/2", view.getDataString());
		pages.getChildAt(0).findViewById(R.id.btnlink).performClick();
		assertEquals("没有链接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionOpensTheConvertedPointOrSaysThereIsNone() throws Exception {
		// Entry 0 has no coordinate and gives a toast; after the swipe, page 1 shows the entry at
		// 39.915,116.404.
		DisDetail detail = openDetail(launch(), 0);
		detail.findViewById(R.id.myPosition).performClick();
		assertEquals("没有定位信息", ShadowToast.getTextOfLatestToast());
		swipeLeft(detail);
		detail.findViewById(R.id.myPosition).performClick();
		SingleMarked map = next(detail, SingleMarked.class);
		// Both points go through fromGcjToBaidu and bundleDecode, so latitude and longitude must
		// match exactly.
		GeoPoint expected = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(39915000, 116404000)));
		GeoPoint shown = CoordinateConvert.bundleDecode(map.getIntent().getBundleExtra("coordinate"));
		assertEquals(expected.getLatitudeE6(), shown.getLatitudeE6());
		assertEquals(expected.getLongitudeE6(), shown.getLongitudeE6());
		map.findViewById(R.id.submit).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void statusOpensItsSameStatusListWhoseDetailClosesOnStatus() throws Exception {
		DisListShow list = launch();
		row(list, 0).findViewById(R.id.ItemStateText).performClick();
		SameStateList same = next(list, SameStateList.class);
		// Row 0 has status 3, which the first and third entries share, so the list holds 2 rows
		// and row 1 is the third entry.
		assertEquals(2, same.getListAdapter().getCount());
		assertEquals("寻人", text(row(same, 1), R.id.ItemText));
		row(same, 1).findViewById(R.id.listitem).performClick();
		DisDetail detail = next(same, DisDetail.class);
		((ViewGroup) detail.filpview.getChildAt(0)).getChildAt(1).findViewById(R.id.state).performClick();
		// Tapping status on a detail opened from this list finishes it with result code 101.
		assertEquals(101, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		same.findViewById(R.id.back).performClick();
		assertTrue(same.isFinishing());
	}
}
