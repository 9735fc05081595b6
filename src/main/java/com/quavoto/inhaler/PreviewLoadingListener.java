/*
 * Receives the defaultPhoto bitmap that PhotoPagerAdapter requests as a preview and draws it into
 * one page's PhotoView. Only completion matters; start, failure and cancellation do nothing.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

class PreviewLoadingListener implements ImageLoadingListener {

    final PhotoPagerAdapter pagerAdapter;

    final PhotoView photoView;

    PreviewLoadingListener(PhotoPagerAdapter pagerAdapter, PhotoView photoView) {
        this.pagerAdapter = pagerAdapter;
        this.photoView = photoView;
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Drawing is skipped once a finished full image has set isSharing, so the preview does not
        // cover it.
        if(!pagerAdapter.fragment.isSharing)
            photoView.setImageBitmap(bitmap);
    }

    public void onLoadingStarted(String s, View view) {
    }
    public void onLoadingFailed(String s, View view, FailReason failreason) {
    }
    public void onLoadingCancelled(String s, View view) {
    }
}
