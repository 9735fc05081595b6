/*
 * Registered as the PhotoView's view-tap listener; like PhotoTapListener, it only toggles the
 * fragment's controls.
 */
package com.quavoto.inhaler;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {
    final PhotoPagerAdapter pagerAdapter;

    ViewTapListener(PhotoPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        pagerAdapter.fragment.toggleControls();
    }
}
