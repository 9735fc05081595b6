/*
 * Saves a picked hour and minute into the owner's publication time fields and shows them on the
 * time button.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AddWallPostFragment owner;
	final Button timeButton;

	TimeSetListener(AddWallPostFragment fragment, Button button) {
		owner = fragment;
		timeButton = button;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int min) {
		// pubTime
		owner.pubMinute = min;
		owner.pubHour = hourOfDay;

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

		// HH:mm prints a 24-hour clock with two digits each, e.g. hour 9 and minute 5 give 09:05;
		// the calendar's date is not shown.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		timeButton.setText(sdf.format(calendar.getTime()));
	}
}
