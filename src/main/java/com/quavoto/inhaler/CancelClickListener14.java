/*
 * Dialog button handler for MusicPlayerFragment whose click does nothing, leaving any dismissal to
 * the dialog itself.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener14
        implements android.content.DialogInterface.OnClickListener {
	final MusicPlayerFragment fragment;

    CancelClickListener14(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
