/*
 * Photo-tap handler that only toggles the fragment's controls. ViewTapListener and
 * ContainerClickListener do the same for their own tap targets.
 */
package com.quavoto.inhaler;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final PhotoPagerAdapter pagerAdapter;

    PhotoTapListener(PhotoPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        pagerAdapter.fragment.toggleControls();
    }
}
