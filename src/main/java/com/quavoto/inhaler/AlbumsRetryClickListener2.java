/*
 * The empty-state refresh button asks the parent CachedMusicFragment to refresh its cache, so the
 * fragment must be nested in one.
 */
package com.quavoto.inhaler;

import android.view.View;

class AlbumsRetryClickListener2 implements View.OnClickListener {
    final CachedAlbumsFragment fragment;

    AlbumsRetryClickListener2(CachedAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CachedMusicFragment)fragment.getParentFragment()).refreshCache();
    }
}
