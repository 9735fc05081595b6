/*
 * Receives cover images from Universal Image Loader and crossfades each loaded bitmap into both
 * the fragment's background cover and its main cover view. Start, failure and cancel events are
 * ignored, so the previous covers stay on screen.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener4 implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final MusicPlayerFragment fragment;

    ImageLoadListener4(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The two calls differ only in their two boolean flags, so crossfadeCover treats the
        // background and foreground covers differently.
        MusicPlayerFragment.crossfadeCover(fragment.getActivity(), fragment.backgroundCover, bitmap, false, true);
        MusicPlayerFragment.crossfadeCover(fragment.getActivity(), fragment.cover, bitmap, true, false);
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
