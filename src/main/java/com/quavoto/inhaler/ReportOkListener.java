/*
 * Positive-button handler of the report dialog; it starts sending the report with the values
 * gathered so far.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ReportOkListener implements DialogInterface.OnClickListener {
    final ReportDialog dialog;

    ReportOkListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.sendReport();
    }
}
