package com.quavoto.inhaler;

import android.content.DialogInterface;

class CommentCancelListener implements DialogInterface.OnCancelListener {
	final AddCommentTask2 owner;

    CommentCancelListener(AddCommentTask2 owner) {
        super();
        this.owner = owner;
    }

    /**
     * Cancelling only closes the dialog, and the task keeps running.
     */
    public void onCancel(DialogInterface dialog) {
    }
}
