/*
 * Builds a two-button alert whose choices reach the caller's handler as empty messages rather than
 * as callbacks.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/** Dialogs that answer a handler. */
public class DialogUtil {

	/** Asks a question; the left button sends -8 to the handler, the right one -7. */
	public static void showDilogBytwoBtn(Context context, final Handler handler, String message, String left,
			String right, boolean cancelable) {
		// The handler must test for -8 and -7; when cancelable lets the user back out, no message
		// is sent at all.
		new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setNegativeButton(left, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(-8);
					}
				}).setPositiveButton(right, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(-7);
					}
				}).show();
	}
}
