package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the fragment's attachment adapter whenever the handler delivers a message, and skips
 * the refresh when no adapter has been set.
 */
class AdapterRefreshCallback implements Handler.Callback {
    final ConversationFragment fragment;

    AdapterRefreshCallback(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public boolean handleMessage(Message message) {
        if (fragment.attachAdapter != null) {
            fragment.attachAdapter.notifyDataSetChanged();
        }
        // Returning true marks the message as handled, even when the adapter was null.
        return true;
    }
}
