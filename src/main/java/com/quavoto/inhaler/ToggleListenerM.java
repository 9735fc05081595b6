/*
 * Switch handler that stores the toggle state in the editor's mPhotos field, as 1 when checked and
 * 0 when not.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ToggleListenerM implements CompoundButton.OnCheckedChangeListener {
    final GroupEditorFragment fragment;

    ToggleListenerM(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.mPhotos = isChecked ? 1 : 0;
    }
}
