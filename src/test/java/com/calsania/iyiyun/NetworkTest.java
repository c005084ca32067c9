/*
 * Covers network handling: the start screen's no-network dialog and retry, the connectivity check,
 * HTTP GET and download through NetWorkTest and HttpWork, and the status-code labels. Connectivity
 * is set through Robolectric's ConnectivityManager shadow. HttpWork results reach a main-looper
 * Handler that copies each message into a shared static list.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.calsania.bean.JSONBean;
import com.calsania.network.HttpWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;


public class NetworkTest extends AppTest {

	/**
	 * LIST is a path the server answers; NONE is one it does not, which the tests treat as a
	 * non-success status.
	 */
	static final String LIST = "http://map.relief.example/huaxia/index.php/Json/getList";
	static final String NONE = "http://map.relief.example/huaxia/index.php/Json/none";

	/**
	 * A null mobile state removes the mobile network entirely; wifi is always set, with the given
	 * state.
	 */
	static void network(NetworkInfo.State mobile, NetworkInfo.State wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi));
	}

	static List<Message> messages = new ArrayList<>();

	static Handler handler() {
		// Each new handler clears the shared list, so its size counts only the current request's
		// messages.
		messages.clear();
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because Android recycles the original once handleMessage
				// returns.
				messages.add(Message.obtain(msg));
			}
		};
	}

	/**
	 * Clicks a button of the latest dialog, then idles so its click handler's work runs.
	 */
	static void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutNetworkYesOpensSettingsAndRetryFetches() throws Exception {
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		Disaster splash = Robolectric.buildActivity(Disaster.class).setup().get();
		// With both networks down, the start screen shows a dialog; its positive button opens
		// wireless settings and leaves retry shown and the progress bar hidden.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertEquals(View.VISIBLE, splash.update.getVisibility());
		assertEquals(View.GONE, splash.pb.getVisibility());
		// Once wifi connects, retry fetches and opens the list, and the start screen finishes.
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		splash.update.performClick();
		next(splash, DisListShow.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutNetworkNoCloses() {
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		Disaster splash = Robolectric.buildActivity(Disaster.class).setup().get();
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void networkIsValidWhenMobileOrWifiConnectsOrIsConnecting() {
		// CONNECTING counts as valid on either network and SUSPENDED does not; a missing mobile
		// network is fine when wifi is connected.
		network(NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED);
		assertTrue(NetWorkTest.IsNetValid(RuntimeEnvironment.getApplication()));
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING);
		assertTrue(NetWorkTest.IsNetValid(RuntimeEnvironment.getApplication()));
		network(NetworkInfo.State.SUSPENDED, NetworkInfo.State.DISCONNECTED);
		assertFalse(NetWorkTest.IsNetValid(RuntimeEnvironment.getApplication()));
		network(null, NetworkInfo.State.CONNECTED);
		assertTrue(NetWorkTest.IsNetValid(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void failedFetchSaysSoAndOffersRetry() throws Exception {
		server.stop();
		// With the server stopped the fetch fails: a toast appears, the screen stays open and
		// retry is offered again.
		Disaster splash = Robolectric.buildActivity(Disaster.class).setup().get();
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(splash.isFinishing());
		assertEquals(View.VISIBLE, splash.update.getVisibility());
		assertEquals(View.GONE, splash.pb.getVisibility());
		server = new PlatformServer(file, 80);
		splash.update.performClick();
		next(splash, DisListShow.class);
	}

	@Test
	public void getDataAnswersErrorForAnotherStatusOrNoServer() {
		// HttpGetData returns the text "error" both for a non-success status and when no server
		// answers.
		assertEquals("error", NetWorkTest.HttpGetData(NONE));
		server.stop();
		assertEquals("error", NetWorkTest.HttpGetData(LIST));
	}

	@Test
	public void httpWorkReportsFailureForAnotherStatus() throws Exception {
		// HttpWork runs on its own thread and posts one message to the handler, so the list is
		// polled.
		new HttpWork(NONE, handler(), HttpWork.NETWORK_GET).start();
		waitFor(() -> messages.size() == 1);
		assertEquals(HttpWork.RESULT_STATE_FAIL, messages.get(0).what);
		assertEquals("error", messages.get(0).obj);
	}

	@Test
	public void downloadSavesTheBodyInExternalStorageAndFailsForAnotherStatus() throws Exception {
		// Marks external storage as mounted, since the download writes there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "Disaster.apk");
		new HttpWork(NONE, handler(), HttpWork.NETWORK_DOWNLOADFILE).start();
		waitFor(() -> messages.size() == 1);
		assertEquals(HttpWork.RESULT_STATE_FAIL, messages.get(0).what);
		// A failed download reports RESULT_STATE_FAIL and leaves no file behind.
		assertFalse(saved.exists());
		new HttpWork(LIST, handler(), HttpWork.NETWORK_DOWNLOADFILE).start();
		waitFor(() -> messages.size() == 1);
		assertEquals(HttpWork.RESULT_STATE_SUCC, messages.get(0).what);
		// A good download saves the body unchanged; it equals what a GET of the same path returns.
		assertEquals(NetWorkTest.HttpGetData(LIST), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void statusCodesMapToLabels() {
		JSONBean bean = new JSONBean();
		// Codes 1, 2, 3 and 0 each map to their label; status "2" is the 已证实 that the list rows
		// show.
		String[][] cases = { { "1", "未证实" }, { "2", "已证实" }, { "3", "急需解决" }, { "0", "已结束" } };
		for (String[] c : cases) {
			assertEquals(c[1], bean.changeStatus(c[0]));
		}
	}
}
