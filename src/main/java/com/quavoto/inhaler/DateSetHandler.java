/*
 * Stores the picked birth date in the editor fragment and shows it on the birthdate button as
 * dd.MM.yyyy.
 */
package com.quavoto.inhaler;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    final ProfileEditorFragment fragment;

    DateSetHandler(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker arg0, int y, int m, int d) {
        fragment.birthYear = y;
        // m is zero-based as the picker gives it, so January is stored as 0.
        fragment.birthMonth = m;
        fragment.birthDay = d;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, d);
        // Example: y=1990, m=0, d=5 formats as 05.01.1990, because Calendar.MONTH is also
        // zero-based.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String birthdate = sdf.format(c.getTime());
        fragment.birthdateButton.setText(birthdate);
    }
}
