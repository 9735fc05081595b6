/*
 * Dialog button listener that cancels the dialog it was clicked in, whatever button index arrives.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener6 implements DialogInterface.OnClickListener {
    final DocumentsFragment owner;

    CancelDialogListener6(DocumentsFragment owner){
        this.owner=owner;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
