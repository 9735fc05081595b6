/*
 * Image loading callbacks for one pager page that show its spinner while the full image loads,
 * then hide the spinner and reveal the photo. The fragment's enabled flag marks whether a first
 * image has finished. Until it is set, photos stay hidden while loading. The completion that finds
 * it false fades in and sets it, and later completions skip the fade. Every completion sets
 * isSharing, which stops PreviewLoadingListener from drawing and PhotoPagerAdapter from requesting
 * the preview.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

class PhotoLoadingListener extends SimpleImageLoadingListener {
    final PhotoPagerAdapter pagerAdapter;

    final ProgressBar progressBar;
    final PhotoView photoView;

    final Animation fadeIn;

    PhotoLoadingListener(
                         PhotoPagerAdapter pagerAdapter, ProgressBar progressBar, PhotoView photoView, Animation animation) {
        this.pagerAdapter = pagerAdapter;
        this.progressBar = progressBar;
        this.photoView = photoView;
        fadeIn = animation;
    }

    public void onLoadingStarted(String s, View view) {
        progressBar.setVisibility(View.VISIBLE);
        if (!pagerAdapter.fragment.enabled)
            photoView.setVisibility(View.INVISIBLE);
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        if (!pagerAdapter.fragment.enabled) {
            photoView.startAnimation(fadeIn);
            pagerAdapter.fragment.enabled = true;
        }
        pagerAdapter.fragment.isSharing = true;
    }

    public void onLoadingFailed(String s, View view, FailReason failType) {
        String message = null;
        // The fail type picks a text for the error log. A type not listed leaves message null.
        switch(failType.getType()) {
            case IO_ERROR:
               message = "Input/Output error";
               break;
            case DECODING_ERROR:
               message = "Image can't be decoded";
               break;
            case NETWORK_DENIED:
               message = "Downloads are denied";
               break;
            case OUT_OF_MEMORY:
               message = "Out Of Memory error";
               break;
            case UNKNOWN:
               message = "Unknown error";
               break;
        }
        helper.WriteError(message);
        // The spinner hides on failure, but the photo view keeps whatever visibility
        // onLoadingStarted gave it.
        progressBar.setVisibility(View.GONE);
    }
}
