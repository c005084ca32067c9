/*
 * Checks the options menu shared by the screens: 关于 shows a popup on each screen, and 退出 finishes
 * every open screen and ends the process with status 0.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class MenuTest extends AppTest {

	/**
	 * Fills a fresh RoboMenu through the screen's own onCreateOptionsMenu, then selects the item
	 * whose title matches; no match fails the test.
	 */
	static void choose(Activity screen, String title) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle())) {
				screen.onOptionsItemSelected(item);
				return;
			}
		}
		fail("no menu item " + title);
	}

	@Test
	public void aboutShowsThePopupOnEveryScreen() throws Exception {
		DisListShow list = launch();
		// SameStateList's static state must be set before that screen is built.
		SameStateList.state = "已证实";
		Activity[] screens = { list, Robolectric.buildActivity(SameStateList.class).setup().get(),
				Robolectric.buildActivity(PublishInfo.class).setup().get() };
		for (Activity screen : screens) {
			// Comparing with the latest popup from before the choice shows that a new one
			// appeared.
			PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			choose(screen, "关于");
			PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(about != before && about.isShowing());
		}
	}

	@Test
	public void exitFinishesEveryScreenAndEndsTheProcess() throws Exception {
		DisListShow list = launch();
		PublishInfo form = Robolectric.buildActivity(PublishInfo.class).setup().get();
		SecurityManager keep = System.getSecurityManager();
		// Grants every permission but turns System.exit into a SecurityException, so the exit
		// status can be checked without stopping the JVM; the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			choose(form, "退出");
			fail("the process goes on");
		} catch (SecurityException e) {
			assertTrue(e.getMessage().equals("exit 0"));
		} finally {
			System.setSecurityManager(keep);
		}
		assertTrue(list.isFinishing() && form.isFinishing());
	}
}
