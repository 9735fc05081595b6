package com.quavoto.inhaler;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.perm.kate.api.ai;
import com.perm.kate.api.bu;
import com.perm.utils.Attach;

class AttachThumbnailLoader implements Runnable {
    final ConversationFragment fragment;
    final ai message;
    final Handler handler;

    AttachThumbnailLoader(ConversationFragment conversationFragment, ai message, Handler handler) {
        this.fragment = conversationFragment;
        this.message = message;
        this.handler = handler;
    }

    /**
     * Only attachments of type 0 or 6 are decoded. One handler message is sent per decoded file,
     * so three images cause three refreshes.
     */
    public void run() {
        for (int index = 0; index < message.N.size(); index++) {
            Attach attach = (Attach) message.N.get(index);

            if (attach.type == 0 || attach.type == 6) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads the image bounds without allocating pixels. Those
                // bounds feed the second, full decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attach.path, options);
                options.inSampleSize = bu.a(options, 100, 100);
                options.inJustDecodeBounds = false;
                attach.bitmap = BitmapFactory.decodeFile(attach.path, options);
                handler.sendEmptyMessage(0);
            }
        }
    }
}
