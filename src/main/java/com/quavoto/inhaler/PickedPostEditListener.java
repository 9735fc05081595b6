/*
 * Positive-button listener that runs LikeTask8 on the thread pool with the three values
 * ActionChoiceListener2 stores on the activity before opening its picker. It also passes the typed
 * text, true, and its own postId as the final argument, so that branch must have run first or the
 * fields hold older values.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class PickedPostEditListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final EditText text;
    final long postId;

    PickedPostEditListener(ProfileActivity profileActivity, EditText editText, long post) {
        activity = profileActivity;
        text = editText;
        postId = post;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        LikeTask8 likeTask = new LikeTask8(activity);
        likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.lastClickTime, activity.lastRefreshTime, activity.itemCount, text.getText().toString(), true, postId);
    }
}
