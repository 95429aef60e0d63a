/*
 * Shows a short toast; showFaild and showSuccess both go through showMsg, so failure and success
 * look the same.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.widget.Toast;

/** Shows the app's short messages. */
public class CustomToast {

	/**
	 * A new stateless instance on each call.
	 */
	public static CustomToast createToast() {
		return new CustomToast();
	}

	public void showFaild(Context context, String text) {
		showMsg(context, text);
	}

	public void showSuccess(Context context, String text) {
		showMsg(context, text);
	}

	public void showMsg(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
