/*
 * Positive-button listener that runs SendMessageTask16 on the thread pool with the typed text, the
 * activity's lastQuery, and the post's owner and id. lastQuery is the wall reference that
 * ActionChoiceListener2 sets in its item 2 branch, so that branch must have run or the value is
 * stale.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class WallPostEditListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final EditText text;
    final long ownerId;
    final long postId;

    WallPostEditListener(ProfileActivity profileActivity, EditText editText, long owner, long post) {
        activity = profileActivity;
        text = editText;
        ownerId = owner;
        postId = post;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        SendMessageTask16 task = new SendMessageTask16(activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.getText().toString(), activity.lastQuery, ownerId, postId);
    }
}
