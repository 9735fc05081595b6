/*
 * A tap on the sticker panel closes the emoji keyboard through the fragment's hideEmojiKeyboard,
 * only while it is showing.
 */
package com.quavoto.inhaler;

import android.view.View;

class StickerPanelClickListener implements View.OnClickListener {
    final ExtendedPostFragment owner;

    StickerPanelClickListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    // Hide the emoji keyboard if it is open
    @Override
    public void onClick(View v) {
        if (owner.emojiKeyboard.isShowing()) {
            owner.hideEmojiKeyboard();
        }
    }
}
