/*
 * On confirmation, sends the typed text with the owner id and item id to SendMessageTask15 on the
 * thread-pool executor; the ids are fixed when the listener is built.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RenameClickListener2 implements android.content.DialogInterface.OnClickListener {
    final long ownerId;
    final MusicPlayerFragment fragment;
    final EditText input;
    final long itemId;

    RenameClickListener2(MusicPlayerFragment fragment, EditText input, long ownerIdValue, long itemIdValue) {
        this.fragment = fragment;
        this.input = input;
        ownerId = ownerIdValue;
        itemId = itemIdValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Read at click time, so the task gets what the user last typed.
        String s = input.getText().toString();
        (new SendMessageTask15(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{
            s, Long.valueOf(ownerId), Long.valueOf(itemId)
        });
    }
}
