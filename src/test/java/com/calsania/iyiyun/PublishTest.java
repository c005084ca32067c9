/*
 * Checks the publish form: the required fields, the tag string built from checkboxes plus a free
 * tag, draft saving on back, and the send. After a send the entry is in the server's file and in
 * the next fetch. A confirmation dialog stands between submit and send, and the send runs off the
 * main thread, so results are awaited.
 */
package com.calsania.iyiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTest {

	static PublishInfo form() {
		return Robolectric.buildActivity(PublishInfo.class).setup().get();
	}

	/**
	 * Fills title, source, contact, the valid field (always 3) and the free tag.
	 */
	static void fill(PublishInfo form, String title, String from, String contact, String otherTag) {
		int[] fields = { R.id.edittitle, R.id.editfrom, R.id.editcontact, R.id.valid, R.id.otherTags };
		String[] values = { title, from, contact, "3", otherTag };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
	}

	static void submit(PublishInfo form) {
		form.findViewById(R.id.submit).performClick();
		// Submit opens a confirmation dialog; its positive button starts the send, and idle runs
		// the resulting main-thread work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishSendsTheEntryClearsTheDraftAndTheNextFetchHasIt() throws Exception {
		DisListShow list = launch();
		list.findViewById(R.id.fabu).performClick();
		PublishInfo form = next(list, PublishInfo.class);
		fill(form, "缺水", "村委", "13800000000", "饮水");
		// Back saves the draft, so the next form opens with these fields filled.
		form.findViewById(R.id.back).performClick();
		form = form();
		((CheckBox) form.findViewById(R.id.help)).setChecked(true);
		((CheckBox) form.findViewById(R.id.bed)).setChecked(true);
		submit(form);
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
		assertEquals(4, stored().length());
		// Checked boxes come first in the form's order, comma-separated, with the free tag last.
		assertEquals("求助,床,饮水", stored().getJSONObject(3).getString("tag"));
		// The draft is cleared after a successful send, so a new form opens blank.
		assertEquals("", ((EditText) form().findViewById(R.id.edittitle)).getText().toString());
		launch();
		assertEquals("缺水", Disaster.JsonBean_list.get(3).title);
	}

	@Test
	public void tagsWithoutOtherTagDropTheLastComma() throws Exception {
		PublishInfo form = form();
		fill(form, "缺水", "村委", "138", "");
		((CheckBox) form.findViewById(R.id.scgoods)).setChecked(true);
		((CheckBox) form.findViewById(R.id.need)).setChecked(true);
		submit(form);
		waitFor(() -> form.isFinishing());
		// need comes before scgoods whatever order they were checked in, and with no free tag
		// there is no trailing comma.
		assertEquals("需求,文体用品", stored().getJSONObject(3).getString("tag"));
		PublishInfo plain = form();
		fill(plain, "缺粮", "村委", "138", "");
		((EditText) plain.findViewById(R.id.valid)).setText("");
		submit(plain);
		waitFor(() -> plain.isFinishing());
		assertEquals("", stored().getJSONObject(4).getString("tag"));
		// With no box checked, no free tag and valid left blank, both tag and lasts are stored
		// empty.
		assertEquals("", stored().getJSONObject(4).getString("lasts"));
	}

	@Test
	public void titleSourceAndContactAreRequired() throws Exception {
		PublishInfo form = form();
		String[][] cases = { { "", "村委", "138", "标题不可为空" }, { "缺水", "", "138", "信息来源不可为空" },
				{ "缺水", "村委", "", "联系方式不可以为空" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], "");
			submit(form);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The 200 ms sleep gives any send time to arrive; the file still holds three entries and
		// the form stays open.
		Thread.sleep(200);
		assertEquals(3, stored().length());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void backKeySavesTheDraftForTheNextForm() {
		PublishInfo form = form();
		fill(form, "缺水", "村委", "138", "饮水");
		// The hardware back key saves the draft just as the back button does.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(form.isFinishing());
		PublishInfo again = form();
		assertEquals("缺水", ((EditText) again.findViewById(R.id.edittitle)).getText().toString());
		assertEquals("饮水", ((EditText) again.findViewById(R.id.otherTags)).getText().toString());
	}

	@Test
	public void failedSendSaysNotPublished() throws Exception {
		server.stop();
		PublishInfo form = form();
		fill(form, "缺水", "村委", "138", "");
		submit(form);
		// With the server down the send fails: a toast appears and the form stays open for another
		// try.
		waitFor(() -> "未发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!form.isFinishing());
	}
}
