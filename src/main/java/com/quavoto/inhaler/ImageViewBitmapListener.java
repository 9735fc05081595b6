package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.CircularBitmapDrawable;

class ImageViewBitmapListener implements com.a.a.b.a.f {
    final ImageView imageView;
    final ProfileActivity activity;

    ImageViewBitmapListener(ProfileActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void a(String s, View v) {
    }

    @Override
    public void a(String s, View v, Bitmap img) {
        // Sets the circular drawable on the stored imageView, not on the v argument. Any failure
        // leaves the image unchanged. The other overloads do nothing.
        try {
            CircularBitmapDrawable circularBitmapDrawable = new CircularBitmapDrawable(img);
            imageView.setImageDrawable(circularBitmapDrawable);
        } catch (Exception ex) {
        }
    }

    @Override
    public void a(String s, View v, com.a.a.b.a.c reason) {

    }

    @Override
    public void b(String s, View v) {
    }
}
