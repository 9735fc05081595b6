package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditMessageConfirmListener implements android.content.DialogInterface.OnClickListener {
    final VkExtendedPostFragment owner;
    final EditText input;
    final long firstId;
    final long secondId;

    EditMessageConfirmListener(VkExtendedPostFragment fragment, EditText editText, long itemId, long position) {
        owner = fragment;
        input = editText;
        firstId = itemId;
        secondId = position;
    }

    /**
     * The text is read at click time, not when the dialog was built. The task receives its
     * arguments by position: text, owner.owner_id, firstId, secondId. THREAD_POOL_EXECUTOR lets it
     * run alongside other AsyncTasks instead of waiting on the serial default executor.
     */
    public void onClick(DialogInterface dialog, int which) {
        SendMessageTask4 sendChatMessageTask = new SendMessageTask4(owner);
        sendChatMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                input.getText().toString(), owner.owner_id,  firstId, secondId);
    }
}
