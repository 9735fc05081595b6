package com.quavoto.views;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Only the completed-load callback acts. The other three are empty, so a failed load leaves the
 * background unchanged.
 */
class ImageLoadListener implements com.a.a.b.a.f {
    final AvatarLoadCallback owner;

    ImageLoadListener(AvatarLoadCallback alc) {
        this.owner = alc;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.a.a.b.a.c failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedBitmap) {
        owner.activity.saveBitmapAsBackground(loadedBitmap);
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
