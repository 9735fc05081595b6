/*
 * Turns one loaded profile image into two views. StackBlur.blur is called with 6 to make the
 * bannerView image, a rounded copy goes to avatarView, and the avatar then fades in from alpha 0
 * to 1. Start, failure and cancel do nothing, so after a failure both views keep whatever they
 * showed before.
 */
package com.quavoto.inhaler;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

class CoverImageLoadListener2 implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final ProfileActivity activity;

    CoverImageLoadListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.bannerView.setImageBitmap(StackBlur.blur(activity.context, loadedImage, 6));
        activity.avatarView.setImageBitmap(helper.getRoundedBitmap(loadedImage));
        // The fade starts only after both bitmaps are set, so it reveals the new avatar rather
        // than the old one.
        ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(activity.avatarView, View.ALPHA, 0f, 1f);
        imageViewObjectAnimator.setDuration(AppConfig.pageSize);
        imageViewObjectAnimator.start();
    }


    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
