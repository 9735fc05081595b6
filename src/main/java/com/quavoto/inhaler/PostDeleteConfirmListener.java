/*
 * Positive-button listener of the delete confirmation that runs DeletePostTask2 on the thread pool
 * with the post's id, the profile's uid and the position; PostDeleteOptionsListener has already
 * reduced that position by the list's header count.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class PostDeleteConfirmListener implements DialogInterface.OnClickListener {
    final PostDeleteOptionsListener options;
    final int position;

    PostDeleteConfirmListener(PostDeleteOptionsListener listener, int i) {
        options = listener;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        (new DeletePostTask2(options.owner.activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, options.post.id, options.owner.activity.uid, position);
    }
}
