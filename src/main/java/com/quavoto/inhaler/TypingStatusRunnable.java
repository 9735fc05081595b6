package com.quavoto.inhaler;

/**
 * Reports the user as typing through the fragment's api. Chats send the chat id and direct
 * conversations send the user id, with -1 in the other slot.
 */
class TypingStatusRunnable implements Runnable {
    final ConversationFragment fragment;

    TypingStatusRunnable(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void run() {
        try {
            helper.WriteDebug("Set is typing: true");
            if (this.fragment.isChat) {
                this.fragment.api.setTyping(-1L, this.fragment.chatId, true);
            } else {
                this.fragment.api.setTyping(this.fragment.userId, -1L, true);
            }
        } catch (Exception e) {
            helper.WriteDebug("Error setting message activity: " + e.getMessage());
        }
        // This line also runs when the api call fails, so spyTimerDone is cleared in every case.
        this.fragment.spyTimerDone = false;
    }
}
