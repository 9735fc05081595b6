/*
 * Switch handler that stores the toggle state in the editor's mVideos field, as 1 when checked and
 * 0 when not.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ToggleListenerN implements CompoundButton.OnCheckedChangeListener {
    final GroupEditorFragment fragment;

    ToggleListenerN(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.mVideos = isChecked ? 1 : 0;
    }
}
