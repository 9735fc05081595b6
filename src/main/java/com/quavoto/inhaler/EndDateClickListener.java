/*
 * Opens a date picker for the event's finish date. It seeds the picker from the fragment's finish
 * fields, or from today when they are unset, and hands the picked date to the given listener.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class EndDateClickListener implements View.OnClickListener {
    final DatePickerDialog.OnDateSetListener dateListener;
    final GroupEditorFragment fragment;
    
    EndDateClickListener(GroupEditorFragment fragment, DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.fragment = fragment;
        this.dateListener = onDateSetListener;
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Any single unset marker (day 0, month -1, year 0) resets all three to today, so the
        // picker never opens on a partly stored date.
        if (fragment.finishDay == 0 || fragment.finishMonth == -1 || fragment.finishYear == 0) {
            fragment.finishYear = calendar.get(Calendar.YEAR);
            fragment.finishMonth = calendar.get(Calendar.MONTH);
            fragment.finishDay = calendar.get(Calendar.DATE);
        }
        // The month stays 0-based, as both Calendar and DatePickerDialog use it, so no conversion
        // is needed between them.
        new DatePickerDialog(fragment.getActivity(), dateListener, fragment.finishYear, fragment.finishMonth, fragment.finishDay).show();
    }
}
