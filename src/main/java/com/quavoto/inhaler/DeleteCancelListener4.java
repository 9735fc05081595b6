/*
 * Negative button of the delete confirmation; it does nothing, so the dialog just closes.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener4 implements DialogInterface.OnClickListener {

    final ItemMenuListener parent;

    DeleteCancelListener4(ItemMenuListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}

}
