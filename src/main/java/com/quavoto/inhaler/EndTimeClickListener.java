/*
 * Opens a 24-hour time picker for the event's finish time. It seeds the picker from the fragment's
 * finish hour and minute, or from the current time when either is unset, and reports the choice to
 * the given listener.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class EndTimeClickListener implements View.OnClickListener {
    final GroupEditorFragment fragment;
    final TimePickerDialog.OnTimeSetListener timeListener;

    EndTimeClickListener(GroupEditorFragment fragment, TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.fragment = fragment;
        this.timeListener = timeSetListener;
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // -1 marks an unset field; if either field is unset, both are refilled so the picker never
        // mixes a stored hour with the current minute.
        if (fragment.finishHour == -1 || fragment.finishMinute == -1) {
            fragment.finishHour = calendar.get(Calendar.HOUR_OF_DAY);
            fragment.finishMinute = calendar.get(Calendar.MINUTE);
        }
        // The final true selects a 24-hour picker, matching the HH:mm label that the set listener
        // writes.
        new TimePickerDialog(fragment.getActivity(), timeListener, fragment.finishHour, fragment.finishMinute, true).show();
    }
}
