/*
 * Displays images loaded by Universal Image Loader with a fade-in. display lets the rounded-bitmap
 * superclass set the bitmap, then runs a decelerating alpha animation from 0 to 1 on the wrapped
 * view for the given duration. All three animate flags are constant true, so loads from the
 * network, the disc cache and the memory cache all fade in the same way.
 */
package com.quavoto.views;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.quavoto.inhaler.AppConfig;

/**
 * Shows a loaded bitmap and then fades its view in. The fade length is durationMillis;
 * the superclass is given a corner radius of 0, so corners are not rounded.
 */
public class FadeInBitmapDisplayer
        extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
    private final int duration;
    private final boolean animateFromNetwork = true;
    private final boolean animateFromDisc = true;
    private final boolean animateFromMemory = true;

    public FadeInBitmapDisplayer(int durationMillis) {
        super(0);
        this.duration = durationMillis;
    }

    /**
     * Skips a null view, so a missing wrapped view only loses the animation and the bitmap is
     * still set.
     */
    public static void fadeIn(View view, int duration) {
        if (view != null) {
            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(anim);
        }
    }

    @Override
    public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
        super.display(bitmap, imageAware, loadedFrom);
        // The fade starts after super.display, so the bitmap is already in place when its view
        // goes from transparent to opaque.
        if (((animateFromNetwork) && (loadedFrom == com.nostra13.universalimageloader.core.assist.LoadedFrom.NETWORK)) || ((animateFromDisc) && (loadedFrom == com.nostra13.universalimageloader.core.assist.LoadedFrom.DISC_CACHE)) || ((animateFromMemory) && (loadedFrom == com.nostra13.universalimageloader.core.assist.LoadedFrom.MEMORY_CACHE)))
            fadeIn(imageAware.getWrappedView(), duration);
    }
}
