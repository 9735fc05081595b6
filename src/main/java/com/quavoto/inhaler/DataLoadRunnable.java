/*
 * Fetches up to 2000 friends through the activity's API off the UI thread into selectedUsers, then
 * sends the handler an empty message. If the request throws, selectedUsers is left as it was and
 * no message is sent.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class DataLoadRunnable implements Runnable {
    final VkConversationManagerActivity activity;
    final Handler handler;

    DataLoadRunnable(VkConversationManagerActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        int max = 2000;
        try {
            activity.selectedUsers = activity.vkApi.getFriends(null, null, 0, max, null, null, null);

            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
        }
    }
}
