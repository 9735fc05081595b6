/*
 * Passes a broadcast's integer id extra to the emoji keyboard's sticker download check, using -2
 * when the extra is absent. Nothing happens while there is no keyboard.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StickerBroadcastReceiver extends BroadcastReceiver {
    final ExtendedPostFragment owner;

    StickerBroadcastReceiver(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.emojiKeyboard != null) {
            owner.emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
        }
    }
}
