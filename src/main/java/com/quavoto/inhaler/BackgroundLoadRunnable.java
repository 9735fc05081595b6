/*
 * Decodes drawer_background.png from AppConfig's storage path into the activity's coverBitmap off
 * the UI thread, then messages the handler so the UI side can show it. If the file can't be
 * decoded, decodeFile yields null and the message is still sent; a thrown exception sends none.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

class BackgroundLoadRunnable implements Runnable {
    final VkDialogActivity activity;
    final Handler handler;

    BackgroundLoadRunnable(VkDialogActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            activity.coverBitmap = BitmapFactory.decodeFile(AppConfig.getStoragePath() + "drawer_background.png", options);

            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
