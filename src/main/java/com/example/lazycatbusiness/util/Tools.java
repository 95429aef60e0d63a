/*
 * Small helpers that read the app's version name, open the dialer, and show a confirm dialog.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Helpers for the app's version, the dialer and confirm dialogs. */
public class Tools {

	/** "android" followed by the manifest's versionName. */
	public static String getAppVersion(Context context) {
		try {
			// versionName "1.2" gives "android1.2"; if the package lookup fails, plain "android"
			// is returned.
			return "android" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "android";
		}
	}

	/** Opens the dialer on a tel: link. */
	public static void cellPhone(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		// Needed when context is not an Activity; ACTION_DIAL only fills in the number and does
		// not place the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void commonDialogTwoBtn(Context context, String title, String message, String positive,
			String negative, DialogInterface.OnClickListener listener) {
		// Both buttons share the listener; its which argument tells the positive button from the
		// negative one.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton(negative, listener).show();
	}
}
