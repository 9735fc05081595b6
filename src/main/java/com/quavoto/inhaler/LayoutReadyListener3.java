/*
 * One-shot global-layout listener that starts AlbumsFragment.loadAlbums once the refresh layout
 * has been laid out.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutReadyListener3 implements ViewTreeObserver.OnGlobalLayoutListener
    {
        final AlbumsFragment fragment;

        LayoutReadyListener3(AlbumsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout()
        {
            fragment.loadAlbums();
            // Unregistering stops later layout passes from starting more loads.
            fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
