package com.quavoto.inhaler;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.perm.kate.api.Message;
import com.perm.kate.api.BitmapUtils;
import com.perm.utils.Attach;

/**
 * Fills in preview bitmaps for a message's local photos and captures that still have none. Each is
 * decoded at a size fitted to 100x100, and the handler is signalled with empty message 0 after
 * each one.
 */
class MissingThumbnailLoader implements Runnable {
    final ConversationFragment fragment;
    final Message message;
    final Handler handler;

    MissingThumbnailLoader(ConversationFragment conversationFragment, Message message, Handler handler) {
        this.fragment = conversationFragment;
        this.message = message;
        this.handler = handler;
    }

    public void run() {
        for (int index = 0; index < message.pendingAttachments.size(); index++) {
            Attach attach = message.pendingAttachments.get(index);
            // Attachments that already have a bitmap are skipped, so running this again decodes
            // only the missing ones. Other attachment types are never touched.
            if (attach.bitmap == null && (attach.type == Attach.TYPE_LOCAL_PHOTO || attach.type == Attach.LOCAL_CAPTURE)) {
                BitmapFactory.Options boptions = new BitmapFactory.Options();
                // This bounds-only pass returns the image size without pixels, and the sample
                // factor is computed from that size before the real decode.
                boptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attach.path, boptions);
                boptions.inSampleSize = BitmapUtils.calculateInSampleSize(boptions, 100, 100);
                boptions.inJustDecodeBounds = false;
                attach.bitmap = BitmapFactory.decodeFile(attach.path, boptions);
                handler.sendEmptyMessage(0);
            }
        }
    }
}
