/*
 * Opens the emoji keyboard when its visibility is GONE and hides it otherwise. emoButton shows the
 * expand icon while the keyboard is open and the smile icon while it is hidden.
 */
package com.quavoto.inhaler;

import android.view.View;

class StickerToggleClickListener implements View.OnClickListener {
    final ExtendedPostFragment owner;

    StickerToggleClickListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    // Toggle between keyboard/stickers
    @Override
    public void onClick(View v) {
        if (owner.emojiKeyboard.getVisibility() == View.GONE) {
            owner.emojiKeyboard.popup();
            owner.emoButton.setImageResource(R.drawable.ic_action_expand);
        } else {
            owner.emojiKeyboard.hide();
            owner.emoButton.setImageResource(R.drawable.ic_action_smile);
        }
    }
}
