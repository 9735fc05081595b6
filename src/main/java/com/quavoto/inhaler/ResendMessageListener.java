package com.quavoto.inhaler;

import android.view.View;

import com.quavoto.views.UnsentMessageView;
import com.perm.kate.api.Message;

/**
 * Click handler that resends an unsent message, then removes its row and its stored copy. This
 * happens only while Lounge.soundEnabled is true; otherwise the click does nothing.
 */
class ResendMessageListener implements View.OnClickListener {
    final ConversationFragment fragment;
    final Message message;
    final UnsentMessageView view;

    ResendMessageListener(ConversationFragment conversationFragment, Message vkMessage, UnsentMessageView unsentMessageView) {
        this.fragment = conversationFragment;
        this.message = vkMessage;
        this.view = unsentMessageView;
    }

    public void onClick(View view) {
        if (Lounge.soundEnabled) {
            // The resend is started before the row and the stored copy are dropped.
            fragment.sendMessage(null, null, message, false);
            fragment.unsentLayout.removeView(this.view);
            fragment.removeUnsentMessage(this.message);
        }
    }
}
