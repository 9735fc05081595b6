/*
 * Dialog confirm handler that reads its two ids from the fragment's postOwnerId and postId at
 * click time rather than from the constructor. It then starts SendChatMessageTask on the thread
 * pool with the typed text, true and audioId.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class AudioRenameConfirmListener implements android.content.DialogInterface.OnClickListener {
    final VkExtendedPostFragment owner;
    final EditText input;
    final long audioId;

    AudioRenameConfirmListener(VkExtendedPostFragment fragment, EditText editText, long id) {
        owner = fragment;
        input = editText;
        audioId = id;
    }

    public void onClick(DialogInterface dialog, int which) {
        SendChatMessageTask chatMessageTask = new SendChatMessageTask(owner);
        chatMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.postOwnerId, owner.postId, input.getText().toString(), true, audioId);
    }
}
