/*
 * Dialog button handler that only cancels the dialog it belongs to. The stored fragment reference
 * is not read here.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelEditDialogListener implements android.content.DialogInterface.OnClickListener {
    final VkExtendedPostFragment owner;

    CancelEditDialogListener(VkExtendedPostFragment fragment) {
        owner = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
