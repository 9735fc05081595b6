/*
 * Dialog button handler that only cancels the dialog and keeps no owner reference.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

final class CancelOnlyClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
