/*
 * Receives the start date picked in the dialog. It stores year, month and day on the fragment and
 * shows the date as text on the start date button.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final GroupEditorFragment fragment;
    
    StartDateSetListener(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onDateSet(DatePicker view, int year, int month, int day) {
        fragment.startYear = year;
        fragment.startMonth = month;
        fragment.startDay = day;
        // The calendar starts at the current moment and only its date fields are replaced; the
        // time of day is irrelevant because the format prints no time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        // Uses the default locale, so day 5 in month index 2 prints as "05", then the full month
        // name, then the four-digit year.
        DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        fragment.startDateButton.setText(dateFormat.format(calendar.getTime()));
    }
}
