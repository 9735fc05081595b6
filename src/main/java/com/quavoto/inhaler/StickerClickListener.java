package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sends the tapped sticker. The sticker id is read from the emoji keyboard's stickers adapter at
 * the tapped position and passed to SendMessageTask3 on the shared executor.
 */
class StickerClickListener implements AdapterView.OnItemClickListener {
    final ConversationFragment fragment;

    StickerClickListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        int stickerId = (Integer) fragment.emojiKeyboard.getStickersAdapter().getItem(i);
        new SendMessageTask3(fragment, stickerId).executeOnExecutor(Lounge.executor, null);
    }
}
