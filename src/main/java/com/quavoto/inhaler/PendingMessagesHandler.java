package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Appends the messages held in fragment.loadedIds to the shown list and refreshes the adapter. It
 * then starts the next history fetch, anchored at the id of the last shown item.
 */
class PendingMessagesHandler extends Handler {
    final ConversationFragment fragment;

    PendingMessagesHandler(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void handleMessage(Message msg) {
        // Does nothing at all while sendOnExit is set.
        if (!fragment.sendOnExit) {
            fragment.initialMessages.addAll(fragment.loadedIds);
            fragment.messageAdapter.notifyDataSetChanged();
            long oldestMessageId = fragment.findMessageId(fragment.initialMessages.size() - 1);
            // Direct conversations use RefreshHistoryTask and chats use LoadHistoryTask. Each task
            // is kept on its own field and receives skippedCount.
            if (!fragment.isChat) {
                fragment.olderMessagesTask = new RefreshHistoryTask(fragment, oldestMessageId, fragment.skippedCount);
                fragment.olderMessagesTask.executeOnExecutor(Lounge.executor, null);
            } else {
                fragment.historyTask = new LoadHistoryTask(fragment, oldestMessageId, fragment.skippedCount);
                fragment.historyTask.executeOnExecutor(Lounge.executor, null);
            }
        }
    }
}
