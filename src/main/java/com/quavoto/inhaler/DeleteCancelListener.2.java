package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final AlbumActionListener parent;
    DeleteCancelListener(AlbumActionListener parent) {
        this.parent = parent;
    }
    /**
     * Empty because the dialog closes by itself when the button is pressed.
     */
    @Override
    public void onClick(DialogInterface dialog,int which) {
    }
}
