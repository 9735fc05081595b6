/*
 * Confirm handler that deletes one item of the owner's list. It starts a DeleteCommentTask4 with
 * the item id and its list position, boxed as Long and Integer to match the task's casts.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteCommentClickListener implements DialogInterface.OnClickListener {
    final TopicsFragment owner;
    final long itemId;
    final int position;

    DeleteCommentClickListener(TopicsFragment fragment, long l, int i) {
        owner = fragment;
        itemId = l;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i1) {
        DeleteCommentTask4 task = new DeleteCommentTask4(owner);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemId, position);
    }
}
