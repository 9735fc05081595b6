/*
 * Dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final ProfileEditorFragment fragment;

    DialogNoOpListener(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
