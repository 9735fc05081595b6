package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StickerUpdateReceiver extends BroadcastReceiver {
    final ConversationFragment fragment;

    StickerUpdateReceiver(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored while the keyboard does not exist. A missing id reaches checkStickersDownloaded as -2.
        if (fragment.emojiKeyboard != null) {
            fragment.emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
        }
    }
}
