/*
 * Positive-button handler for the delete confirmation: it starts DeleteCommentTask with the
 * parent's itemId as the comment id and copyIndex as the position.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {
    final CommentActionListener parent;

    DeleteCommentConfirmListener(CommentActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteCommentTask(parent.owner.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.itemId, parent.copyIndex);
    }
}
