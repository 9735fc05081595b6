/*
 * Receives the Message that UserFetchRunnable sends, which carries the fetched User. It starts
 * loading that user's photo_max_orig image through the activity's imageLoader, and
 * ImageLoadListener saves the result as the background.
 */
package com.quavoto.views;

import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.User;

class AvatarLoadCallback implements Handler.Callback {
    final DrawerBackgroundPickerActivity activity;

    AvatarLoadCallback(DrawerBackgroundPickerActivity act) {
        this.activity = act;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            User user = (User) msg.obj;
            activity.imageLoader.loadImage(user.photo_max_orig, new ImageLoadListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The message is always marked handled, even when the cast or the load start throws.
        return true;
    }
}
