/*
 * For a chat, starts ChatHistoryLoadTask on Lounge.executor; otherwise starts
 * ChatHistoryRefreshTask on the same executor, both with a null argument.
 */
package com.quavoto.inhaler;

import android.view.View;

class SendOrLoadClickListener implements View.OnClickListener {
    final ConversationFragment activity;

    SendOrLoadClickListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.isChat)
            new ChatHistoryLoadTask(activity).executeOnExecutor(Lounge.executor, null);
        else
            new ChatHistoryRefreshTask(activity).executeOnExecutor(Lounge.executor, null);
    }
}
