/*
 * Opens the album action list on a long press when the user may manage the album.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Album;

class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumsFragment fragment;
    AlbumLongClickListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Handle long click
        Album album = (Album) fragment.gridView.getItemAtPosition(position);
        // Precedence groups this as (aid > 0 && owner is the current account) || isAdmin, so an
        // admin gets the menu for every album, including ones whose aid is not positive.
        if(album.aid > 0 && album.owner_id == Account.user_id || fragment.isAdmin) {
            String[] options = fragment.getResources().getStringArray(R.array.photo_album_actions);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setItems(options, new AlbumActionListener(this, album, position));
            builder.create().show();
        }

        // Returning true marks the long press as handled on every path, so no ordinary item click
        // follows it.
        return true;
    }
}
