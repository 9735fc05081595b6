/*
 * Negative-button handler for the message delete confirmation; it adds nothing to the default
 * dismissal, so the action mode and its selection stay active.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final MessageActionModeCallback listener;

    CancelDeleteListener(MessageActionModeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
