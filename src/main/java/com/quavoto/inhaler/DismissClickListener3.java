/*
 * Dialog button handler that cancels the send-request dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class DismissClickListener3 implements DialogInterface.OnClickListener {
                final SendRequestClickListener parent;

                DismissClickListener3(SendRequestClickListener p) {
                    parent = p;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
