/*
 * Reads and writes the app's single private preferences file; getBoolean gives false for a missing
 * key.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved values; a missing string is "". */
public class PreferencesUtils {

	private static SharedPreferences sp(Context context) {
		// All keys share this one file, so a key written by one screen is seen by every other.
		return context.getSharedPreferences("lazycatbusiness", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread before it returns.
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
