/*
 * Checks the main list. Launching fills it from the server, and each row shows its status label
 * and colour, title, date and content. A pull-down gesture fetches again, replacing the rows on a
 * good reply and keeping them on a bad one.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

public class ListTest extends AppTest {

	@Test
	public void launchFetchesTheListAndOpensIt() throws Exception {
		DisListShow list = launch();
		// Disaster.JsonBean_list is static and shared by the screens, so after launch it holds the
		// parsed entries.
		assertEquals(3, Disaster.JsonBean_list.size());
		assertEquals(3, list.getListAdapter().getCount());
	}

	@Test
	public void rowShowsStatusInItsColourTitleDateAndContent() throws Exception {
		DisListShow list = launch();
		View row = row(list, 1);
		assertEquals("已证实", text(row, R.id.ItemStateText));
		assertEquals(list.getResources().getColor(R.color.config),
				((ColorDrawable) row.findViewById(R.id.ItemStateText).getBackground()).getColor());
		assertEquals("物资", text(row, R.id.ItemText));
		// Only the date prefix is checked; the time after it depends on the time zone.
		assertTrue(text(row, R.id.ItemTime).startsWith("2011年3月13日"));
		assertEquals("物资内容", text(row, R.id.ItemDetail));
	}

	@Test
	public void pullFetchesAgainAndEachRowOpensItsOwnEntry() throws Exception {
		DisListShow list = launch();
		JSONArray entries = stored();
		// put at index 0 replaces the first entry with a retitled copy of the third, so the list
		// stays at three rows.
		entries.put(0, new JSONObject(entries.getJSONObject(2).toString()).put("title", "新增"));
		serve(entries.toString());
		pull(list);
		// The fetch runs off the main thread, so the row is polled until the new title shows.
		waitFor(() -> "新增".equals(text(row(list, 0), R.id.ItemText)));
		row(list, 0).findViewById(R.id.listitem).performClick();
		DisDetail detail = next(list, DisDetail.class);
		assertEquals("新增", DisDetail.mJSList.get(detail.filpview.getCurrentPage()).title);
	}

	@Test
	public void pullFillsAListOpenedEmpty() throws Exception {
		// With the static list cleared, the screen may open without an adapter until the pull
		// brings data.
		Disaster.JsonBean_list = null;
		DisListShow list = Robolectric.buildActivity(DisListShow.class).setup().get();
		pull(list);
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3);
	}

	@Test
	public void pullWithABadReplyShowsNoData() throws Exception {
		DisListShow list = launch();
		JSONArray entries = stored();
		serve("[{}]");
		pull(list);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// A reply whose only entry has no fields gives a toast and keeps the three rows already
		// shown.
		assertEquals(3, list.getListAdapter().getCount());
		entries.remove(0);
		serve(entries.toString());
		pull(list);
		waitFor(() -> list.getListAdapter().getCount() == 2);
	}

	/** Restarts the stand-in server on these entries. */
	void serve(String entries) throws Exception {
		// Stopping first frees port 80 before the new server binds it.
		server.stop();
		Files.write(file.toPath(), entries.getBytes(StandardCharsets.UTF_8));
		server = new PlatformServer(file, 80);
	}

	/**
	 * A drag from near the top down to half the list height, sent as down, move and up.
	 */
	static void pull(DisListShow list) {
		ListView view = list.getListView();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, view.getHeight() / 2f, 0));
	}
}
