/*
 * Handles OK on the error alert that SendEventTask shows; onClick is empty, so the press has no
 * further effect.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final SendEventTask task;

    AlertOkListener(SendEventTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
