/*
 * Runs the repost of one post when the repost dialog is confirmed, sending the comment typed in
 * the dialog.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RepostClickListener implements DialogInterface.OnClickListener {
    final boolean fromWall;
    final int postType;
    final long postId,ownerId;
    final CatalogFeedFragment feed;
    final EditText input;

    RepostClickListener(CatalogFeedFragment a,EditText ed, long id,long oid, int t,boolean wall) {
        feed =a;
        input =ed;
        postId =id;
        ownerId =oid;
        postType =t;
        fromWall =wall;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String value = input.getText().toString();
        // The text is read at click time, and LikeTask runs on the thread pool with 0 in the slot
        // that SendMessageClickListener fills with its id.
        new LikeTask(feed).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId,ownerId, postType,value,fromWall,0L);
    }
}
