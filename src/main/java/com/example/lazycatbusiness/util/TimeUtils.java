/*
 * Opens a date picker that starts on today and writes the chosen date into a TextView.
 */
package com.example.lazycatbusiness.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/** Date pickers. */
public class TimeUtils {

	/** Lets the user pick a date and writes it as "yyyy-MM-dd" into dateView. */
	public static void showDateChooseDialog(Context context, final TextView dateView, TextView timeView,
			boolean withTime) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months run 0 to 11, hence the +1; month index 2 and day 5 give "03"
				// and "05".
				dateView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
