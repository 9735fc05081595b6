package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.views.UnsentMessageView;
import com.perm.kate.api.Message;

/**
 * Click handler that turns an unsent message back into a draft. It restores the draft from the
 * message, removes the row and the stored copy, then closes the unsent panel.
 */
class DiscardUnsentListener implements View.OnClickListener {
    final ConversationFragment fragment;
    final Message message;
    final UnsentMessageView view;

    DiscardUnsentListener(ConversationFragment conversationFragment, Message vkMessage, UnsentMessageView unsentMessageView) {
        this.fragment = conversationFragment;
        this.message = vkMessage;
        this.view = unsentMessageView;
    }

    public void onClick(View view) {
        fragment.restoreDraft(this.message);
        fragment.unsentLayout.removeView(this.view);
        fragment.removeUnsentMessage(this.message);
        fragment.hideUnsentPanel();
    }
}
