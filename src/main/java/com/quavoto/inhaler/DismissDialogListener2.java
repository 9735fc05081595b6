/*
 * Dialog button handler that cancels the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class DismissDialogListener2 implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;

                DismissDialogListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
