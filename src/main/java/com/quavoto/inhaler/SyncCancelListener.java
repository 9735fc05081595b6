/*
 * A dialog button handler that does nothing, leaving the dialog's own behaviour as the only effect
 * of the press.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnClickListener {
    final CachedMusicFragment fragment;

    SyncCancelListener(CachedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing on cancel
    }

}
