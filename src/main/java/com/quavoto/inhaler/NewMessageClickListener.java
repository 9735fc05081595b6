/*
 * Handles the send button of the compose-message dialog. On click it reads the EditText's current
 * text and the fragment's selectedVideo at that moment, and passes both with the stored user id to
 * a SendVideoMessageTask on the thread pool executor.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class NewMessageClickListener implements DialogInterface.OnClickListener {
    final VideoListFragment fragment;
    final EditText text;
    final long userId;

    NewMessageClickListener(VideoListFragment fragment, EditText text, long userId) {
        this.fragment = fragment;
        this.text = text;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new SendVideoMessageTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.text.getText().toString(), fragment.selectedVideo, userId);
    }
}
