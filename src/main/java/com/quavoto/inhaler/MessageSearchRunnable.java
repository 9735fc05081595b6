package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Fetches profiles for the given id list through the fragment's api and posts them to the handler
 * as msg.obj.
 */
class MessageSearchRunnable implements Runnable {
    final ConversationFragment fragment;
    final ArrayList list;
    final Handler handler;

    MessageSearchRunnable(ConversationFragment conversationFragment, ArrayList list, Handler handler) {
        this.fragment = conversationFragment;
        this.list = list;
        this.handler = handler;
    }

    public void run() {
        try {
            ArrayList messages = fragment.api.getProfiles(list, null, null, null, null, null);
            // An empty result posts nothing, so the handler only ever receives a non-empty list.
            if (messages.size() > 0) {
                Message msg = new Message();
                msg.obj = messages;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Failures are only printed, and the handler gets no message.
            e.printStackTrace();
        }
    }
}
