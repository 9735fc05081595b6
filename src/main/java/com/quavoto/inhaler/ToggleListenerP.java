/*
 * Switch handler that stores the toggle state in the editor's mLinks field, as 1 when checked and
 * 0 when not.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ToggleListenerP implements CompoundButton.OnCheckedChangeListener {
    final GroupEditorFragment fragment;

    ToggleListenerP(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.mLinks = isChecked ? 1 : 0;
    }
}
