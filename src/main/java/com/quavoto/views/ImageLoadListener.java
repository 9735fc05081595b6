/*
 * Receives the image loader's callbacks for the avatar load that AvatarLoadCallback starts. Only a
 * completed load does anything, passing the bitmap to the activity to save as the drawer
 * background. Start, failure and cancel are ignored, so a failed load leaves the background
 * unchanged.
 */
package com.quavoto.views;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final AvatarLoadCallback owner;

    ImageLoadListener(AvatarLoadCallback alc) {
        this.owner = alc;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        // The loaded bitmap goes straight to the activity that owns the callback.
        owner.activity.saveBitmapAsBackground(loadedBitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
