/*
 * Switch handler that stores the toggle state in the editor's mContacts field, as 1 when checked
 * and 0 when not.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ToggleListenerS implements CompoundButton.OnCheckedChangeListener {
    final GroupEditorFragment fragment;

    ToggleListenerS(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.mContacts = isChecked ? 1 : 0;
    }
}
