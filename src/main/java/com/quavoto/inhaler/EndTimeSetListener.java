/*
 * Receives the finish time picked in the dialog. It stores the hour and minute on the fragment and
 * shows them as HH:mm on the finish time button.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final GroupEditorFragment fragment;

    EndTimeSetListener(GroupEditorFragment groupEditorFragment) {
        this.fragment = groupEditorFragment;
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        fragment.finishMinute = minute;
        fragment.finishHour = hour;
        // Only hour and minute are set on a calendar taken at the current moment; the date part is
        // never printed by the format.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // HH is 0 to 23 with a leading zero, so hour 9, minute 5 shows as "09:05".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        fragment.finishTimeButton.setText(dateFormat.format(calendar.getTime()));
    }
}
