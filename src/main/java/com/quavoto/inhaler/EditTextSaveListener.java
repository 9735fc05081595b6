/*
 * Positive-button listener of a text dialog for one post. It runs LikeTask8 on the thread pool
 * with owner id, post id, type, the typed message, the flag and 0 as the last argument. The post
 * values are fixed when the listener is built, so later changes to the activity do not affect
 * them.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditTextSaveListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final EditText text;
    final long ownerId;
    final long postId;
    final int type;
    final boolean flag;

    EditTextSaveListener(ProfileActivity profileActivity, EditText editText, long owner, long post, int itemType, boolean fl) {
        activity = profileActivity;
        text = editText;
        ownerId = owner;
        postId = post;
        type = itemType;
        flag = fl;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Read at click time, so the message is whatever was in the field when the button was
        // pressed.
        String repostMessage = text.getText().toString();
        new LikeTask8(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, postId, type, repostMessage, flag, 0l);
    }
}
