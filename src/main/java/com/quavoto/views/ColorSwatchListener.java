/*
 * Handles a click on one main-color swatch, whose list and position are fixed when the listener is
 * built. It stores that color as the current color and highlights it in its layout. It then
 * refreshes the secondary swatches and redraws the preview.
 */
package com.quavoto.views;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

class ColorSwatchListener implements View.OnClickListener {
    final ColorPickerActivity activity;
    final ArrayList colors;
    final int position;
    final LinearLayout layout;

    ColorSwatchListener(ColorPickerActivity act, ArrayList colorList, int pos, LinearLayout linearLayout) {
        this.activity = act;
        this.colors = colorList;
        this.position = pos;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(View v) {
        // The list is raw, so each entry must be an Integer for this cast and unboxing to work.
        activity.currentColor = (Integer) colors.get(position);
        activity.updateSelection(activity.currentColor, layout);
        // The secondary swatches are refreshed before updatePreview, so the preview is drawn after
        // them.
        activity.refreshSecondaryColors();
        activity.updatePreview();
    }
}
