/*
 * Switch handler that stores the toggle state in the editor's mPlaces field, as 1 when checked and
 * 0 when not.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ToggleListenerR implements CompoundButton.OnCheckedChangeListener {
    final GroupEditorFragment fragment;

    ToggleListenerR(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.mPlaces = isChecked ? 1 : 0;
    }
}
