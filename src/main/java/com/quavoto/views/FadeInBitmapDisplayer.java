package com.quavoto.views;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.quavoto.inhaler.AppConfig;

/**
 * Shows a loaded bitmap and then fades its view in. The fade length is AppConfig.pageSize;
 * durationMillis is passed only to the superclass.
 */
public class FadeInBitmapDisplayer
        extends com.a.a.b.c.c {
    private final int duration = AppConfig.pageSize;
    private final boolean animateFromNetwork = true;
    private final boolean animateFromDisc = true;
    private final boolean animateFromMemory = true;

    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }

    /**
     * A null view is ignored. The alpha goes from 0 to 1, starting fast and slowing down.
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
    public void a(Bitmap bitmap, com.a.a.b.e.a imageAware, com.a.a.b.a.j loadedFrom) {
        super.a(bitmap, imageAware, loadedFrom);
        // All three flags are true, so bitmaps from the network, the disc cache and the memory
        // cache all fade in.
        if (((animateFromNetwork) && (loadedFrom == com.a.a.b.a.j.NETWORK)) || ((animateFromDisc) && (loadedFrom == com.a.a.b.a.j.DISC_CACHE)) || ((animateFromMemory) && (loadedFrom == com.a.a.b.a.j.MEMORY_CACHE)))
            fadeIn(imageAware.d(), duration);
    }
}
