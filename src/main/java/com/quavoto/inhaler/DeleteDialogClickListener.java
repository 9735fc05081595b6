/*
 * Handles the choice made in the list dialog opened by a long press on a conversation. Entry 0
 * shows a yes/cancel confirmation whose listeners get this object, so they can reach the item and
 * the fragment. Entry 1 opens the conversation through openDialogActivity.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.perm.kate.api.Message;

class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    final DialogsItemLongClickListener parentListener;
    final Message item;

    DeleteDialogClickListener(DialogsItemLongClickListener parent, Message i) {
        parentListener = parent;
        item = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int indexInResourceArray) {
        // Indices other than 0 and 1 fall through the switch and do nothing.
        switch (indexInResourceArray) {
            case 0: {
                //ask approval
                AlertDialog.Builder adb = new AlertDialog.Builder(parentListener.fragment.getActivity());
                adb.setMessage(R.string.deletedialog);
                adb.setPositiveButton(R.string.yes, new ConfirmDeleteDialogListener(this));
                adb.setNegativeButton(R.string.cancel, new CancelDeleteClickListener(this));
                adb.show();
                break;
            }
            case 1: {
                parentListener.fragment.openDialogActivity(item, true, null);
                break;
            }
        }
    }
}
