/*
 * On confirm, starts a UserDataLoadTask with the text from the dialog field.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

            class SubmitTextClickListener2 implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;
                final EditText input;

                SubmitTextClickListener2(ProfileFragment f, EditText i) {
                    fragment = f;
                    input = i;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Send the text the user just entered.
                    UserDataLoadTask task = new UserDataLoadTask(fragment);
                    // The text is read when the button is pressed, and the task runs on the thread
                    // pool.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString());
                }
            }
