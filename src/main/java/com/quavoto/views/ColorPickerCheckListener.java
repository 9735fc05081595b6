/*
 * Redraws the color picker preview whenever the watched checkbox changes. The new checked state is
 * not passed along.
 */
package com.quavoto.views;

import android.widget.CompoundButton;

class ColorPickerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ColorPickerActivity activity;

    ColorPickerCheckListener(ColorPickerActivity act) {
        this.activity = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.updatePreview();
    }
}
