/*
 * Shows a four-item menu for a long-pressed album in the cached grid, titled with artist and album
 * name, and hands the choice and that album to AlbumMenuClickListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final CachedAlbumsFragment fragment;

    AlbumLongClickListener2(CachedAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Album album = (Album) fragment.albumsAdapter.getItem(position);
        // Item order matters: AlbumMenuClickListener maps index 0 to performer info, 1 to search,
        // 2 to cache removal and 3 to queueing.
        String[] menuItems = new String[]{fragment.getString(R.string.performer_info), fragment.getString(R.string.goToSearch),
                fragment.getString(R.string.remove_from_cache), fragment.getString(R.string.add_to_queue)};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(menuItems, new AlbumMenuClickListener(this, album));
        builder.setTitle(album.artist.name + " - " + album.name);
        builder.show();
        return true;
    }
}
