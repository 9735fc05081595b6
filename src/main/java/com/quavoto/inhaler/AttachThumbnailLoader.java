package com.quavoto.inhaler;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.perm.kate.api.Message;
import com.perm.kate.api.BitmapUtils;
import com.perm.utils.Attach;

/**
 * Builds small preview bitmaps for a message's pending local photos and camera captures and stores
 * each in its Attach. After each decode it sends empty message 0 to the handler so the receiving
 * side can redraw as previews arrive.
 */
class AttachThumbnailLoader implements Runnable {
    final ConversationFragment fragment;
    final Message message;
    final Handler handler;

    AttachThumbnailLoader(ConversationFragment conversationFragment, Message message, Handler handler) {
        this.fragment = conversationFragment;
        this.message = message;
        this.handler = handler;
    }

    public void run() {
        for (int index = 0; index < message.pendingAttachments.size(); index++) {
            Attach attach = message.pendingAttachments.get(index);

            // Other attachment types get no bitmap and send no signal.
            if (attach.type == Attach.TYPE_LOCAL_PHOTO || attach.type == Attach.LOCAL_CAPTURE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image size and returns no pixels. That size is
                // what the 100x100 sample factor is worked out from, so a large photo is never
                // decoded at full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attach.path, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 100, 100);
                options.inJustDecodeBounds = false;
                attach.bitmap = BitmapFactory.decodeFile(attach.path, options);
                handler.sendEmptyMessage(0);
            }
        }
    }
}
