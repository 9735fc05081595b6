package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.c;
import com.a.a.b.a.f;

import uk.co.senab.photoview.PhotoView;

/**
 * Draws the defaultPhoto bitmap into a page until a full image has loaded.
 */
class PreviewLoadingListener implements f {

    final PhotoPagerAdapter pagerAdapter;

    final PhotoView photoView;

    PreviewLoadingListener(PhotoPagerAdapter pagerAdapter, PhotoView photoView) {
        this.pagerAdapter = pagerAdapter;
        this.photoView = photoView;
    }

    public void a(String s, View view, Bitmap bitmap) {
        // Skipped once isSharing is set, so the preview never replaces a loaded photo.
        if(!pagerAdapter.fragment.isSharing)
            photoView.setImageBitmap(bitmap);
    }

    public void a(String s, View view) {
    }
    public void a(String s, View view, c failreason) {
    }
    public void b(String s, View view) {
    }
}
