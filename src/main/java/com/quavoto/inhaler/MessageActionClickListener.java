/*
 * Handles the choice made in the list dialog shown for one Message by
 * MessageItemLongClickListener. Entry 0 asks for confirmation through ConfirmDeleteMessageListener
 * or CancelDeleteMessageListener, and entry 1 opens the conversation through openDialogActivity
 * with true and no view.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.perm.kate.api.Message;

class MessageActionClickListener implements DialogInterface.OnClickListener {
    final MessageItemLongClickListener parent;
    final Message item;

    MessageActionClickListener(MessageItemLongClickListener p, Message i) {
        parent = p;
        item = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indices other than 0 and 1 fall through the switch and do nothing.
        switch (which) {
            case 0: {
                //ask approval
                AlertDialog.Builder adb = new AlertDialog.Builder(parent.fragment.getActivity());
                adb.setMessage(R.string.deletedialog);
                adb.setPositiveButton(R.string.yes, new ConfirmDeleteMessageListener(this));
                adb.setNegativeButton(R.string.cancel, new CancelDeleteMessageListener(this));
                adb.show();
                break;
            }
            case 1: {
                parent.fragment.openDialogActivity(item, true, null);
                break;
            }
        }
    }
}
