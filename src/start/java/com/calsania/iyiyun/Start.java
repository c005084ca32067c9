/*
 * Launches the app's launcher activity under Robolectric and follows each screen it starts until
 * none starts another for a while. It then prints the last screen's class name, the latest toast
 * and, for a list screen, each row's four text fields.
 */
package com.calsania.iyiyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, not a test: starts the launcher activity of the manifest, follows each screen
 * it opens until one stays, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// quiet counts rounds since the last new screen and is reset on each one, so the loop ends
		// only after 39 further rounds of about 50 ms in which nothing was started.
		for (int quiet = 0; quiet < 40; quiet++) {
			if (intent != null) {
				// Built with the intent so its extras reach getIntent(); setup runs create, start
				// and resume.
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				quiet = 0;
			}
			// The sleep gives background threads time to post work, and idle runs that work on the
			// main looper, so a screen can start its successor.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// Takes the next intent the latest screen started, or null if it started none this
			// round.
			intent = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (screen instanceof ListActivity && ((ListActivity) screen).getListAdapter() != null) {
			ListAdapter rows = ((ListActivity) screen).getListAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				View row = rows.getView(i, null, ((ListActivity) screen).getListView());
				System.out.println(text(row, R.id.ItemStateText) + " | " + text(row, R.id.ItemText) + " | "
						+ text(row, R.id.ItemTime).trim() + " | " + text(row, R.id.ItemDetail));
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
