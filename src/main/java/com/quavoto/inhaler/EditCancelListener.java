/*
 * Closes the edit dialog when its negative button is pressed; the stored parent listener is not
 * used.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {
    final AlbumActionListener parent;
    EditCancelListener(AlbumActionListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.cancel();
    }
}
