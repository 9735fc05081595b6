/*
 * Opens a 24-hour time picker preloaded with the fragment's pubHour and pubMinute. The chosen time
 * goes to the caller's listener.
 */
package com.quavoto.inhaler;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener {
    final AddWallPostFragment fragment;
    final TimePickerDialog.OnTimeSetListener listener;

    TimePickerClickListener(AddWallPostFragment fragment, TimePickerDialog.OnTimeSetListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Calendar cur_calendar = Calendar.getInstance();
        // -1 marks an unset value; if either is -1, both are replaced with the current time, so
        // hour 14 with minute -1 becomes the current hour and minute.
        if (fragment.pubHour == -1 || fragment.pubMinute == -1) {
            fragment.pubHour = cur_calendar.get(Calendar.HOUR_OF_DAY);
            fragment.pubMinute = cur_calendar.get(Calendar.MINUTE);
        }
        TimePickerDialog tpd = new TimePickerDialog(fragment.getActivity(), listener, fragment.pubHour, fragment.pubMinute, true);
        tpd.show();
    }
}
