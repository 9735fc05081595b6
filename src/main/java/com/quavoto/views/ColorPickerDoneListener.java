/*
 * Returns the chosen colors to the caller of the color picker and closes it. The result Intent
 * carries the main color, the secondary color and a tabs color under RESULT_OK.
 */
package com.quavoto.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.ThemeColors;

class ColorPickerDoneListener implements View.OnClickListener {
    final ColorPickerActivity activity;

    ColorPickerDoneListener(ColorPickerActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("color", activity.currentColor);
        data.putExtra("secondary_color", activity.secondaryColor);
        // The tabs color is the secondary color run through ThemeColors.normalizeColor only when
        // the extended checkbox is checked. Otherwise it is -1.
        int tabsColor = activity.extendedCheckBox.isChecked() ? ThemeColors.normalizeColor(activity.secondaryColor) : -1;
        data.putExtra("tabs_color", tabsColor);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
