package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the hosting activity when a broadcast from another window names this same conversation.
 * Group chats match on chat id; direct conversations match on user id.
 */
class CloseChatReceiver extends BroadcastReceiver {
    final ConversationFragment fragment;

    CloseChatReceiver(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int windowId = intent.getIntExtra("window_id", 0);
        long messageSenderId = intent.getLongExtra("uid", -2L);
        long chatId = intent.getLongExtra("chat_id", -2L);
        boolean isChat = intent.getBooleanExtra("is_chat", false);


        // Broadcasts from this fragment's own window are ignored, so a window never closes itself.
        // A missing uid or chat_id reads as -2 and is_chat defaults to false.
        if (windowId != fragment.windowId) {
            if (!isChat) {
                if (messageSenderId == fragment.userId) {
                    fragment.getActivity().finish();
                }
            } else {
                if (chatId == fragment.chatId) {
                    fragment.getActivity().finish();
                }

            }
        }
    }
}
