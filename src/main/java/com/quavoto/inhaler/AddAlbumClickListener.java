/*
 * Forwards each click on the view it is attached to to showAddAlbumDialog of the AlbumsFragment
 * given at construction.
 */
package com.quavoto.inhaler;

import android.view.View;

class AddAlbumClickListener implements View.OnClickListener {
    final AlbumsFragment fragment;
    AddAlbumClickListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onClick(View view) {
        fragment.showAddAlbumDialog();
    }
}
