/*
 * Cancels the dialog on any button press; the index is ignored, so every button bound to it
 * behaves alike.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener13 implements DialogInterface.OnClickListener {
    final TopicsFragment owner;

    CancelDialogListener13(TopicsFragment fragment) {
        owner = fragment;
    }

    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
