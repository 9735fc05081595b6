/*
 * Loads a background image from app storage off the calling thread, stores the decoded bitmap on
 * the fragment, then signals the handler with message 0 so the handler's thread can use it.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

class BackgroundImageLoader implements Runnable {

    final ConversationFragment owner;
    final Handler handler;

    BackgroundImageLoader(ConversationFragment owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            owner.cachedBitmap = BitmapFactory.decodeFile(AppConfig.getStoragePath() + "dialog_background.jpg", options);
            // Reached even when decodeFile returns null for a missing or unreadable file, so the
            // handler must cope with a null cachedBitmap.
            handler.sendEmptyMessage(0);
        } catch (Exception ex){
            // On an exception no message is sent, so the handler is never notified.
            ex.printStackTrace();
        }
    }

}
