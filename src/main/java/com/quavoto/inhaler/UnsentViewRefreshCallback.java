package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import com.quavoto.views.UnsentMessageView;

/**
 * Handler callback that refreshes one unsent-message view's adapter on any message, skips the
 * refresh when that adapter is null, and always reports the message as handled.
 */
class UnsentViewRefreshCallback implements Handler.Callback {
    final ConversationFragment fragment;
    final UnsentMessageView view;

    UnsentViewRefreshCallback(ConversationFragment conversationFragment, UnsentMessageView unsentMessageView) {
        this.fragment = conversationFragment;
        this.view = unsentMessageView;
    }

    public boolean handleMessage(Message message) {
        if (view.adapter != null) {
            view.adapter.notifyDataSetChanged();
        }
        return true;
    }
}
