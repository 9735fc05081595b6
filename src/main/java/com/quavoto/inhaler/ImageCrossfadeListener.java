/*
 * Runs when an image view's first animation ends. It puts the new bitmap into the view, passed
 * through Utils.processBitmap when fromCache is set, then starts the next animation on the same
 * view.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageCrossfadeListener implements Animation.AnimationListener {
    final Bitmap bitmap;
    final boolean fromCache;
    final boolean firstIsFadeIn;
    final Animation firstAnimation;
    final ImageView imageView;
    final Animation secondAnimation;

    ImageCrossfadeListener(boolean fromCacheFlag, ImageView targetView, Bitmap sourceBitmap, Animation first, boolean firstIsFadeInFlag, Animation second) {
        fromCache = fromCacheFlag;
        imageView = targetView;
        bitmap = sourceBitmap;
        firstAnimation = first;
        firstIsFadeIn = firstIsFadeInFlag;
        secondAnimation = second;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!fromCache)
            imageView.setImageBitmap(bitmap);
        else
            imageView.setImageBitmap(Utils.processBitmap(bitmap));
        // firstAnimation is given an AnimationEndListener that holds this listener, so its end can
        // be handled in turn.
        firstAnimation.setAnimationListener(new AnimationEndListener(this));
        ImageView target = imageView;
        Animation nextAnimation;
        // firstIsFadeIn picks which of the two animations runs next: firstAnimation when true,
        // secondAnimation otherwise.
        if (firstIsFadeIn)
            nextAnimation = firstAnimation;
        else
            nextAnimation = secondAnimation;
        target.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
