package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.views.UnsentMessageView;
import com.perm.kate.api.Message;

/**
 * Click handler for one unsent-message row. It drops the message through removeUnsentMessage and
 * removes that row from the panel, but leaves the panel itself open.
 */
class DeleteUnsentListener implements View.OnClickListener {
    final ConversationFragment fragment;
    final Message message;
    final UnsentMessageView view;

    DeleteUnsentListener(ConversationFragment conversationFragment, Message vkMessage, UnsentMessageView unsentMessageView) {
        this.fragment = conversationFragment;
        this.message = vkMessage;
        this.view = unsentMessageView;
    }

    public void onClick(View view) {
        fragment.removeUnsentMessage(this.message);
        fragment.unsentLayout.removeView(this.view);
    }
}
