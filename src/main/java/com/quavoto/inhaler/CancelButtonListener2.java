/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button index it receives.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelButtonListener2 implements DialogInterface.OnClickListener {
    final TopicsFragment owner;

    CancelButtonListener2(TopicsFragment fragment) {
        owner = fragment;
    }

    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
