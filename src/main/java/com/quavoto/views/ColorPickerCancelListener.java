/*
 * Closes the color picker when cancel is clicked, without setting any result here.
 */
package com.quavoto.views;

import android.view.View;

class ColorPickerCancelListener implements View.OnClickListener {
    final ColorPickerActivity activity;

    ColorPickerCancelListener(ColorPickerActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
