/*
 * Starts a UserStatusTask for the fragment when the dialog button is pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class ReloadClickListener3 implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;

                ReloadClickListener3(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new task is created on each press. Before Honeycomb it runs with execute;
                    // later versions use fragment.executeAsync.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new UserStatusTask(fragment).execute();
                    } else {
                        fragment.executeAsync(new UserStatusTask(fragment));
                    }
                }
            }
