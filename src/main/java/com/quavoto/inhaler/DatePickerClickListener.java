/*
 * Opens a date picker seeded with the owner fragment's publication date, whose result goes to the
 * supplied OnDateSetListener.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
	final AddWallPostFragment owner;
	final DatePickerDialog.OnDateSetListener listener;

	DatePickerClickListener(AddWallPostFragment fragment, DatePickerDialog.OnDateSetListener dateSetListener) {
		owner = fragment;
		listener = dateSetListener;
	}

	@Override
	public void onClick(View view) {
		Calendar myCalendar = Calendar.getInstance();
		// A day of 0, year of 0 or month of -1 marks an unset date, and all three fields are then
		// reset to today; month stays zero-based as in Calendar.
		if (owner.pubDay == 0 || owner.pubMonth == -1 || owner.pubYear == 0) {
			owner.pubYear = myCalendar.get(Calendar.YEAR);
			owner.pubMonth = myCalendar.get(Calendar.MONTH);
			owner.pubDay = myCalendar.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(owner.getActivity(), listener, owner.pubYear, owner.pubMonth, owner.pubDay);
		datePickerDialog.show();
	}
}
