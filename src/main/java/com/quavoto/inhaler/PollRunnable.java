/*
 * Posts an empty message with what 0 to its handler only when the unsent-message table exists; it
 * does not reschedule itself.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class PollRunnable implements Runnable {
    final ConversationFragment activity;
    final Handler handler;

    PollRunnable(ConversationFragment activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (activity.unsentDb.tableExists()) {
            handler.sendEmptyMessage(0);
        }
    }
}
