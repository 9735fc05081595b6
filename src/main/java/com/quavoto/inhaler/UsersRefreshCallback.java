/*
 * Each message appends the activity's selectedUsers to its adapter and redraws the list. Returning
 * true marks the message as handled, and the adapter must already exist.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class UsersRefreshCallback implements Handler.Callback {
    final VkConversationManagerActivity activity;

    UsersRefreshCallback(VkConversationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {

        activity.adapter.addAll(activity.selectedUsers);
        activity.adapter.notifyDataSetChanged();
        return true;

    }
}
