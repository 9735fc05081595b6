/*
 * Receives image-loader callbacks for one ImageView. When a load completes, it wraps the bitmap in
 * a CircularBitmapDrawable and sets it on that view; started, failed and cancelled loads do
 * nothing. The view used is the one given to the constructor, not the one passed to the callback.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class ImageLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final VkDialogActivity activity;
    final ImageView imageView;

    ImageLoadListener(VkDialogActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason loadFailReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        try {
            imageView.setImageDrawable(new CircularBitmapDrawable(bitmap));
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
