/*
 * Static shortcuts for user feedback: one shows a toast at once, the other builds a titled
 * progress dialog without showing it.
 */
package com.calsania.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageBox {

	/**
	 * duration goes straight to Toast.makeText, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void CreateToastShow(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * The caller shows the dialog and dismisses it.
	 */
	public static ProgressDialog CreateProgress(Context context, String title, String message) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(title);
		progress.setMessage(message);
		return progress;
	}
}
