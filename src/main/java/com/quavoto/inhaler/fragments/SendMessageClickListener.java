/*
 * When the message dialog is confirmed, shares the post held in the fragment's pending fields to
 * the picked community.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendMessageClickListener implements DialogInterface.OnClickListener {
    final CatalogFeedFragment feed;
    final EditText input;
    final long chatId;

    SendMessageClickListener(CatalogFeedFragment a, EditText b, long id) {
        feed =a;
        input =b;
        chatId =id;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // ShareOptionsListener set the pending fields before the picker opened; the group id goes
        // in the last slot, which a plain repost fills with 0.
        new LikeTask(feed).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feed.pendingPostId, feed.pendingOwnerId, feed.pendingType,input.getText().toString(),true,chatId);
    }
}
