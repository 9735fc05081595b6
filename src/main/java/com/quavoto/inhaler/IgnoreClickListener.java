/*
 * Dialog button handler for MusicPlayerFragment whose click does nothing beyond the dialog's own
 * handling.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class IgnoreClickListener implements android.content.DialogInterface.OnClickListener {
    final MusicPlayerFragment fragment;

    IgnoreClickListener(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
