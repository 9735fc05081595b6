/*
 * Marks the given message ids as read through the fragment's API client. It is scheduled on the
 * fragment's executor when a conversation is opened, and failures are only logged.
 */
package com.quavoto.inhaler;

import java.util.ArrayList;

class MarkDialogReadRunnable implements Runnable {
    final OpenConversationItemClickListener parent;
    final ArrayList dialogIds;

    MarkDialogReadRunnable(OpenConversationItemClickListener p, ArrayList d) {
        parent = p;
        dialogIds = d;
    }

    @Override
    public void run() {
        try {
            parent.fragment.apiClient.markAsNewOrAsRead(dialogIds, true, null);
        } catch (Exception ex) {
            helper.WriteDebug("can't mark as read. " + ex);
        }
    }
}
