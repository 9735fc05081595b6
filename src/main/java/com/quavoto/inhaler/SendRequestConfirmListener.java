/*
 * On confirm, stores the text from the dialog field in the fragment and starts a
 * FriendRequestTask3. The task is kept in profileLoader.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

            class SendRequestConfirmListener implements DialogInterface.OnClickListener {
                final SendRequestClickListener parent;
                final EditText input;

                SendRequestConfirmListener(SendRequestClickListener p, EditText i) {
                    parent = p;
                    input = i;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is read at click time, so an empty field stores an empty string.
                    parent.fragment.accessToken = input.getText().toString();
                    // A new task is created on each confirm, replacing any earlier one held in
                    // profileLoader.
                    parent.fragment.profileLoader = new FriendRequestTask3(parent.fragment);
                    // Before Honeycomb the task runs with execute; later versions use
                    // fragment.executeAsync.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        parent.fragment.profileLoader.execute();
                    }
                    else {
                        parent.fragment.executeAsync(parent.fragment.profileLoader);
                    }
                }

            };
