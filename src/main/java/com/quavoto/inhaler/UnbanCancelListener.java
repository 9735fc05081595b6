/*
 * Negative-button handler for the unban confirmation that does nothing; the dialog closes on its
 * own.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UnbanCancelListener implements DialogInterface.OnClickListener {
    final UnbanGroupItemListener parent;

    UnbanCancelListener(UnbanGroupItemListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
