/*
 * Shows the activity's coverBitmap in headerBackground for every message, whatever its what value,
 * on the looper of the thread that created this handler.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final VkDialogActivity activity;

    ImageHandler(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.headerBackground.setImageBitmap(activity.coverBitmap);
    }
}
