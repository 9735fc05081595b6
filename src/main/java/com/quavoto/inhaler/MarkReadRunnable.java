package com.quavoto.inhaler;

/**
 * Marks the current conversation as read through the fragment's api. Any failure is written to the
 * debug log instead of being thrown.
 */
class MarkReadRunnable implements Runnable {
    final ConversationFragment fragment;

    MarkReadRunnable(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void run() {
        // For example, chat 7 is sent as 2000000007, while a direct conversation sends the user id
        // unchanged.
        try {
            // chats are addressed by their id plus 2000000000
            fragment.api.markAsNewOrAsRead(null, true, Long.valueOf(fragment.isChat ? fragment.chatId + 2000000000L : fragment.userId));
        } catch (Exception e) {
            helper.WriteDebug("can't mark as read. " + e);
        }
    }
}
