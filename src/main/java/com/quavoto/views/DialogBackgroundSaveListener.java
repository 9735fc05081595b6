/*
 * Saves the dialog background mode picked with the two radio buttons, then closes the screen. If
 * neither button is checked, nothing is stored and the screen still closes.
 */
package com.quavoto.views;

import android.content.SharedPreferences;
import android.view.View;

class DialogBackgroundSaveListener implements View.OnClickListener {
    final DialogBackgroundPickerActivity activity;
    final SharedPreferences preferences;

    DialogBackgroundSaveListener(DialogBackgroundPickerActivity act, SharedPreferences prefs) {
        this.activity = act;
        this.preferences = prefs;
    }

    @Override
    public void onClick(View v) {
        if (activity.radioOption1.isChecked() || activity.radioOption2.isChecked()) {
            SharedPreferences.Editor editor = preferences.edit();
            // Option 1 stores 0 and anything else stores 1, so option 1 wins if both report
            // checked. commit writes the change before the screen finishes.
            editor.putInt("dialog_background_mode", activity.radioOption1.isChecked() ? 0 : 1).commit();
        }
        activity.finish();
    }
}
