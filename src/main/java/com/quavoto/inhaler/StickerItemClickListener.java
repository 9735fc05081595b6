/*
 * Sends the tapped sticker: the adapter item at the clicked position is unboxed to an int sticker
 * id and handed to AddCommentTask as its only parameter on the thread pool.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

class StickerItemClickListener implements AdapterView.OnItemClickListener {
    final ExtendedPostFragment owner;

    StickerItemClickListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    // Send the sticker on click
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int stickerId = (Integer) owner.emojiKeyboard.getStickersAdapter().getItem(position);
        new AddCommentTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stickerId);
    }
}
