package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener4 implements com.a.a.b.a.f {
    final MusicPlayerFragment fragment;

    ImageLoadListener4(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void a(String s, View view) {
    }

    /**
     * The loaded bitmap fades into both the background and the cover, with the two flags reversed
     * between the calls.
     */
    @Override
    public void a(String s, View view, Bitmap bitmap) {
        MusicPlayerFragment.crossfadeCover(fragment.getActivity(), fragment.backgroundCover, bitmap, false, true);
        MusicPlayerFragment.crossfadeCover(fragment.getActivity(), fragment.cover, bitmap, true, false);
    }

    @Override
    public void a(String s, View view, com.a.a.b.a.c failReason) {
    }

    @Override
    public void b(String s, View view) {
    }
}
