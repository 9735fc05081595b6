/*
 * When the dialog is cancelled, for example with Back, this clears the fragment's moveDialogOpen
 * flag.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener8 implements DialogInterface.OnCancelListener {

    final AudioListFragment fragment;

    DialogCancelListener8(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.moveDialogOpen = false;
    }

}
