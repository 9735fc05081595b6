/*
 * Opens a date picker on the fragment's stored birth date, or on today's date when any part is
 * unset, and hands the chosen date to the listener given at construction.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class BirthdateClickListener implements View.OnClickListener {

	private final ProfileEditorFragment fragment;
	private final DatePickerDialog.OnDateSetListener dateSetListener;

	BirthdateClickListener(ProfileEditorFragment fragment,
			DatePickerDialog.OnDateSetListener dateSetListener) {
		this.fragment = fragment;
		this.dateSetListener = dateSetListener;
	}

	@Override
	public void onClick(View arg0) {
		final Calendar calendar=Calendar.getInstance();
		// These sentinels match the fragment's initial values. Month -1 means unset because
		// Calendar months count from 0. Today is written back into the fragment, so later opens
		// start from it.
		if ((fragment.birthDay==0)||(fragment.birthMonth==-1)||(fragment.birthYear==0)){
			fragment.birthYear = calendar.get(Calendar.YEAR);
			fragment.birthMonth = calendar.get(Calendar.MONTH);
			fragment.birthDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dpd = new DatePickerDialog(fragment.getActivity(), dateSetListener,
				fragment.birthYear,fragment.birthMonth,fragment.birthDay);
		dpd.show();
	}
};
