/*
 * Before each test, writes three JSON entries to a temporary file and starts a PlatformServer on
 * port 80 over it; after each test, stops that server. The helpers wait on the main looper for
 * background work, follow screen starts as the app makes them, and read list rows.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * Runs the app against the stand-in server, started on three entries: the first has no
 * coordinate, the second has one and a link.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected File file;
	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		// Every entry first gets all these keys as empty strings, so each field is present even
		// where a seed sets nothing.
		String[] keys = { "id", "title", "content", "link", "coordinate", "start_time", "end_time", "location", "status",
				"ip", "author", "author_id", "email", "from", "contact", "edit_by", "tag", "create_date", "lasts" };
		// Each seed is id, status code, title and coordinate; the first and third entries share
		// status 3.
		String[][] seeds = { { "1", "3", "断桥", "" }, { "2", "2", "物资", "(39.915,116.404)" }, { "3", "3", "寻人", "(30.5,114.3)" } };
		JSONArray entries = new JSONArray();
		for (String[] seed : seeds) {
			JSONObject entry = new JSONObject();
			for (String key : keys) {
				entry.put(key, "");
			}
			// content is the title plus a suffix, start_time is a fixed epoch-seconds value, and
			// only id 2 gets a link.
			entries.put(entry.put("id", seed[0]).put("status", seed[1]).put("title", seed[2]).put("coordinate", seed[3])
					.put("content", seed[2] + "内容").put("start_time", "1300000000").put("link", seed[0].equals("2") ? "http://relief.example/2" : ""));
		}
		file = File.createTempFile("entries", ".json");
		Files.write(file.toPath(), entries.toString().getBytes(StandardCharsets.UTF_8));
		server = new PlatformServer(file, 80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The entries the stand-in server holds in its file. */
	protected JSONArray stored() throws Exception {
		// Re-reads the file on each call, so the result includes entries written after setup.
		return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times at 20 ms, about six seconds, idling the main looper each round so
		// results posted by background threads are handled; the final assert fails on timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen that from opened, started as the host starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		// Waits for a start, then consumes it with getNextStartedActivity so later calls see only
		// newer starts.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static DisListShow launch() throws InterruptedException {
		return next(Robolectric.buildActivity(Disaster.class).setup().get(), DisListShow.class);
	}

	protected static View row(ListActivity list, int position) {
		// A null convertView makes the adapter build a new row view.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
