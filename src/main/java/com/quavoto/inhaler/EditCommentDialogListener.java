/*
 * Dialog confirm handler that hands the typed text and a photo identifier to a WallPostTask, with
 * the message first and the target second.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditCommentDialogListener implements DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;

    final EditText input;
    final long ownerId;
    final long photoId;

    EditCommentDialogListener(PhotoViewerFragment fragment, long ownerId, long photoId, final EditText input) {
        this.fragment = fragment;
        this.ownerId = ownerId;
        this.photoId = photoId;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        // Builds the target as "photo" plus owner, underscore and photo id. For example, owner 12
        // and photo 345 give photo12_345.
        String recipients = "photo" + String.valueOf(ownerId) + "_" + String.valueOf(photoId);
        String message = input.getText().toString();
        (new WallPostTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { message, recipients });
    }
}
