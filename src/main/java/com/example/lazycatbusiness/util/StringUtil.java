/*
 * Helpers for money arithmetic on strings via BigDecimal, input checks, and search histories kept
 * as one newline-joined preference string.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;

/** Number strings, field checks and the search histories. */
public class StringUtil {

	/** The sum of two number strings; an empty one counts as 0. */
	public static String addString(String a, String b) {
		// Exact decimal arithmetic: "1.10" plus "2.2" gives "3.30", and toPlainString never writes
		// an exponent.
		return number(a).add(number(b)).toPlainString();
	}

	/** The difference of two number strings; an empty one counts as 0. */
	public static String subString(String a, String b) {
		return number(a).subtract(number(b)).toPlainString();
	}

	private static BigDecimal number(String s) {
		// null or "" count as 0; other text that is not a number throws NumberFormatException.
		return new BigDecimal(TextUtils.isEmpty(s) ? "0" : s.trim());
	}

	public static boolean isEmpty(String s) {
		// A string of only spaces counts as empty too.
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkIsPhoneNumber(String s) {
		// The second digit must be 3 to 9, so "12345678901" fails.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** Keeps at most two decimals in a money field. */
	public static void editPoint(EditText et, Editable s) {
		int dot = s.toString().indexOf('.');
		// For "12.345", dot is 2 and three digits follow, so everything from index 5 is deleted,
		// leaving "12.34".
		if (dot >= 0 && s.length() - dot - 1 > 2) {
			s.delete(dot + 3, s.length());
		}
	}

	/** The saved search history under key, newest first, or null when there is none. */
	public static String[] getStringSp(String key, Context context) {
		String saved = PreferencesUtils.getString(context, key);
		return TextUtils.isEmpty(saved) ? null : saved.split("\n");
	}

	/** Adds a keyword at the front of the search history under key. */
	public static void setStringSp(String keyWords, String key, Context context) {
		String saved = PreferencesUtils.getString(context, key);
		// The new keyword goes first, so getStringSp's split returns the newest first.
		PreferencesUtils.putString(context, key, TextUtils.isEmpty(saved) ? keyWords : keyWords + "\n" + saved);
	}
}
