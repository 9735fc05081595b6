/*
 * Starts the post deletion once the user confirms it in the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

            /**
             * Runs DeleteMessageTask with post.id, the owner id and the adapter index computed
             * without headers.
             */
            class ConfirmDeleteListener2 implements DialogInterface.OnClickListener {
                final DeletePostDialogListener parent;
                /**
                 * Already adjusted for list headers by DeletePostDialogListener. For example,
                 * tapping position 5 with one header gives 4.
                 */
                final int position;

                ConfirmDeleteListener2(DeletePostDialogListener p, int pos) {
                    parent = p;
                    position = pos;
                }

                public void onClick(DialogInterface dialog, int which) {
                    // The task runs on the thread pool with three arguments in order: the post id,
                    // the profile owner id, and the adjusted position.
                    DeleteMessageTask task = new DeleteMessageTask(parent.parent.fragment);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            parent.post.id, parent.parent.fragment.ownerId, position);
                }
            }
