/*
 * Receives the start time picked in the dialog. It stores the hour and minute on the fragment and
 * shows them as HH:mm on the start time button.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final GroupEditorFragment fragment;

    StartTimeSetListener(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        fragment.startMinute = minute;
        fragment.startHour = hour;
        // Only hour and minute are set on a calendar taken at the current moment; the date part is
        // never printed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // HH is 0 to 23 with a leading zero, so hour 14, minute 0 shows as "14:00".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        fragment.startTimeButton.setText(dateFormat.format(calendar.getTime()));
    }
}
