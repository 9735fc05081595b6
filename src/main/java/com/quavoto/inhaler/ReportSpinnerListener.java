/*
 * Copies the spinner's selected position into the dialog's selectedReason.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class ReportSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ReportDialog dialog;

    ReportSpinnerListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        dialog.selectedReason =i;
    }

    /**
     * When nothing is selected, the last stored position is kept, starting from 0.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
