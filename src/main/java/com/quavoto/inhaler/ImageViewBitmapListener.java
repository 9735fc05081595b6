/*
 * Receives image-loader callbacks and, once a bitmap has loaded, shows it in the given ImageView
 * wrapped in a CircularBitmapDrawable so it is drawn as a circle. Start, failure and cancel
 * callbacks do nothing, so the view keeps whatever it showed before.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class ImageViewBitmapListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    /**
     * Target of the loaded bitmap, fixed at construction and separate from the View argument the
     * loader passes in.
     */
    final ImageView imageView;
    final ProfileActivity activity;

    ImageViewBitmapListener(ProfileActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View v) {
    }

    @Override
    public void onLoadingComplete(String s, View v, Bitmap img) {
        // Exceptions from wrapping or setting the bitmap are swallowed.
        try {
            CircularBitmapDrawable circularBitmapDrawable = new CircularBitmapDrawable(img);
            imageView.setImageDrawable(circularBitmapDrawable);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLoadingFailed(String s, View v, com.nostra13.universalimageloader.core.assist.FailReason reason) {

    }

    @Override
    public void onLoadingCancelled(String s, View v) {
    }
}
