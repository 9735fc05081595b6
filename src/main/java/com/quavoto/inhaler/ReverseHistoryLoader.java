package com.quavoto.inhaler;

import android.os.Handler;

import java.util.Collections;

/**
 * Loads the conversation into fragment.loadedIds and reverses that list in place. It then signals
 * the handler with empty message 0, unless sendOnExit is set.
 */
class ReverseHistoryLoader implements Runnable {
    final ConversationFragment fragment;
    final Handler handler;

    ReverseHistoryLoader(ConversationFragment conversationFragment, Handler handler) {
        this.fragment = conversationFragment;
        this.handler = handler;
    }

    public void run() {
        fragment.loadedIds = fragment.loadConversation();
        Collections.reverse(fragment.loadedIds);
        if (!fragment.sendOnExit) {
            this.handler.sendEmptyMessage(0);
        }
    }
}
