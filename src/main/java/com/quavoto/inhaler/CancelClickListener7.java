/*
 * Negative-button handler for the add-album dialog; it cancels the dialog and never uses the
 * fragment it holds.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener7 implements DialogInterface.OnClickListener
{
    final AlbumsFragment fragment;

    CancelClickListener7(AlbumsFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
