/*
 * Handles a click on one secondary-color swatch. It stores that color, highlights it in the
 * secondary layout and redraws the preview. When the new secondary color equals the main color, it
 * first unchecks the extended checkbox.
 */
package com.quavoto.views;

import android.view.View;

import java.util.ArrayList;

class SecondaryColorSwatchListener implements View.OnClickListener {
    final ColorPickerActivity activity;
    final ArrayList colors;
    final int position;

    SecondaryColorSwatchListener(ColorPickerActivity act, ArrayList colorList, int pos) {
        this.activity = act;
        this.colors = colorList;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The list is raw, so each entry must be an Integer for this cast to work.
        activity.secondaryColor = (Integer) colors.get(position);
        activity.updateSelection(activity.secondaryColor, activity.secondaryColorLayout);

        // Both values are unboxed with intValue so the colors are compared by value, not as
        // Integer objects.
        if (activity.secondaryColor.intValue() == activity.currentColor.intValue()) {
            // Unchecking the box also fires any checked-change listener on it, such as
            // ColorPickerCheckListener.
            activity.extendedCheckBox.setChecked(false);
        }

        activity.updatePreview();
    }
}
