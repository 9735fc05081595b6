package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog confirm handler that starts SendMessageTask2 with the chat id, the user id and the typed
 * text as its three parameters, in that order.
 */
class RenameDialogOkListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    final long chatId;
    final long userId;
    final EditText input;

    RenameDialogOkListener(ConversationFragment conversationFragment, long chatId, long userId, EditText editText) {
        this.fragment = conversationFragment;
        this.chatId = chatId;
        this.userId = userId;
        this.input = editText;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The text is read when the button is clicked, not when the listener was built.
        new SendMessageTask2(fragment).executeOnExecutor(Lounge.executor, chatId, userId, input.getText().toString());
    }
}
