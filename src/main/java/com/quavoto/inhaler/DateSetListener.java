/*
 * Saves a date picked in the dialog into the owner fragment's publication fields and shows it on
 * the date button.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final AddWallPostFragment owner;
	final Button dateButton;

	DateSetListener(AddWallPostFragment fragment, Button button) {
		owner = fragment;
		dateButton = button;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// pubDate
		owner.pubYear = year;
		owner.pubMonth = monthOfYear;
		owner.pubDay = dayOfMonth;

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// dd MMMM yyyy prints a two-digit day, the full month name in the default locale and the
		// four-digit year; monthOfYear is zero-based, so 0 yields the first month.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		dateButton.setText(sdf.format(calendar.getTime()));
	}
}
