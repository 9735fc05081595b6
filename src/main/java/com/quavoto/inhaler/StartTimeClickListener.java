/*
 * Opens a 24-hour time picker for the event's start time. It seeds the picker from the fragment's
 * start hour and minute, or from the current time when either is unset, and reports the choice to
 * the given listener.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartTimeClickListener implements View.OnClickListener {
    final TimePickerDialog.OnTimeSetListener timeListener;
    final GroupEditorFragment fragment;

    StartTimeClickListener(GroupEditorFragment fragment, TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.fragment = fragment;
        this.timeListener = timeSetListener;
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // -1 marks an unset field; if either field is unset, both are refilled together so the
        // picker never mixes a stored hour with the current minute.
        if (fragment.startHour == -1 || fragment.startMinute == -1) {
            fragment.startHour = calendar.get(Calendar.HOUR_OF_DAY);
            fragment.startMinute = calendar.get(Calendar.MINUTE);
        }
        // The final true selects a 24-hour picker, matching the HH:mm label that the set listener
        // writes.
        new TimePickerDialog(fragment.getActivity(), timeListener, fragment.startHour, fragment.startMinute, true).show();
    }
}
