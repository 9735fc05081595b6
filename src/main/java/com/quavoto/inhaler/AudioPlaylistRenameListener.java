/*
 * Dialog confirm handler that starts a SendChatMessageTask for the owner fragment on the thread
 * pool. It passes the two ids given at construction, the EditText's current text, true, and the
 * last id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class AudioPlaylistRenameListener implements android.content.DialogInterface.OnClickListener {
    final VkExtendedPostFragment owner;
    final long firstId;
    final long secondId;
    final EditText input;
    final long audioId;

    AudioPlaylistRenameListener(VkExtendedPostFragment postFragment, long temp, long id, EditText new_name, long albId) {
        owner = postFragment;
        firstId = temp;
        secondId = id;
        input = new_name;
        audioId = albId;
    }

    public void onClick(DialogInterface dialog, int which) {
        SendChatMessageTask chatMessageTask = new SendChatMessageTask(owner);
        // The task takes its arguments by position: firstId, secondId, the text, true, then
        // audioId.
        chatMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstId, secondId, input.getText().toString(), true, audioId);
    }
}
