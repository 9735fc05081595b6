package com.quavoto.inhaler;

import java.util.TimerTask;

/**
 * Timer task that clears autoRefreshScheduled and writes a debug log line saying typing is now
 * false.
 */
class TypingResetTask extends TimerTask {
    final ConversationFragment fragment;

    TypingResetTask(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void run() {
        fragment.autoRefreshScheduled = false;
        helper.WriteDebug("Set is typing: false");
    }
}
