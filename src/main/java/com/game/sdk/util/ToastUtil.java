/*
 * Shows short, centered toasts through one reused Toast, so a new message replaces the text of the
 * current one instead of queueing another.
 */
package com.game.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @Title: ToastUtil.java
 */
public class ToastUtil {

	public static int durationLong = Toast.LENGTH_LONG;
	public static int durationShort = Toast.LENGTH_SHORT;
	private static String tag = "-----ToastUtil-----";

	private static Toast toast = null;

	public static void showToast(Context ctx, String text) {
		if (text == null) {
			return;
		}
		// The Toast is built once on the application context of the first caller; later calls only
		// change its text, and null text is ignored.
		if (toast == null) {
			toast = Toast.makeText(ctx.getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
