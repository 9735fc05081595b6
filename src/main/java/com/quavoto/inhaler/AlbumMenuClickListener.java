/*
 * Carries out the item chosen in an album's long-press menu: it opens the artist info screen,
 * opens a music search for the artist, deletes the album from the cache, or queues the album in
 * the audio service. The indices match the order of the menu strings built by
 * AlbumLongClickListener2, and the fragment is reached through that listener.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumMenuClickListener implements DialogInterface.OnClickListener {
    final AlbumLongClickListener2 parentListener;
    final Album album;

    AlbumMenuClickListener(AlbumLongClickListener2 parentListener, Album album) {
        this.parentListener = parentListener;
        this.album = album;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (album != null) {
            Intent intent;
            switch (which) {
                case 0:
                    // Artist info is looked up by the artist's name alone.
                    intent = new Intent(parentListener.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", album.artist.name);
                    parentListener.fragment.getActivity().startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(parentListener.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", album.artist.name);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    parentListener.fragment.getActivity().startActivity(intent);
                    break;
                case 2:
                    // The grid entry is dropped only when the cache removal reports success, so a
                    // failed delete leaves the grid unchanged.
                    if (parentListener.fragment.cacheManager.removeAlbumCache(album)) {
                        parentListener.fragment.albumsAdapter.remove(album);
                    }
                    break;
                case 3:
                    helper.audioServiceAddAlbum(Lounge.context, album, true);
                    break;
            }
        }
    }
}
