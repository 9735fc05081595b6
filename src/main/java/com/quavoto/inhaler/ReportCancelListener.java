/*
 * Negative-button handler of the report dialog; it adds no work of its own, since an AlertDialog
 * dismisses itself when a button is pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ReportCancelListener implements DialogInterface.OnClickListener {
    final ReportDialog dialog;

    ReportCancelListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
