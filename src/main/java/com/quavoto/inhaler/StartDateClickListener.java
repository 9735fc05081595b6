/*
 * Opens a date picker for the event's start date. It seeds the picker from the fragment's start
 * fields, or from today when they are unset, and passes the picked date to the given listener.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartDateClickListener implements View.OnClickListener {
    final DatePickerDialog.OnDateSetListener dateListener;
    final GroupEditorFragment fragment;

    StartDateClickListener(GroupEditorFragment fragment, DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.fragment = fragment;
        this.dateListener = onDateSetListener;
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Any single unset marker (day 0, month -1, year 0) resets all three to today, so the
        // picker never opens on a partly stored date.
        if (fragment.startDay == 0 || fragment.startMonth == -1 || fragment.startYear == 0) {
            fragment.startYear = calendar.get(Calendar.YEAR);
            fragment.startMonth = calendar.get(Calendar.MONTH);
            fragment.startDay = calendar.get(Calendar.DATE);
        }
        // The month is 0-based in both Calendar and DatePickerDialog, so the stored value passes
        // through unchanged.
        new DatePickerDialog(fragment.getActivity(), dateListener, fragment.startYear, fragment.startMonth, fragment.startDay).show();
    }
}
