/*
 * Dialog button handler that cancels the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class CancelDeleteListener2 implements DialogInterface.OnClickListener {
                final DeletePostDialogListener parent;

                CancelDeleteListener2(DeletePostDialogListener p) {
                    parent = p;
                }

                /**
                 * Cancels the dialog no matter which button or item was pressed.
                 */
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
