/*
 * Opens an info screen for a tapped row of the audio search fragment, choosing what the row holds
 * by the fragment's viewMode. In mode 1 the row is an Artist taken from albumAdapter, and the
 * artist info screen gets its name. In mode 2 it is an Album from playlistAdapter, and the album
 * info screen gets both the album and artist names. Any other mode ignores the click.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;

class ArtistAlbumClickListener implements AdapterView.OnItemClickListener {
    final AudioSearchFragment fragment;

    ArtistAlbumClickListener(AudioSearchFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        if( fragment.viewMode == 1) {
            // Clicked on an artist.
            Artist artist = (Artist) fragment.albumAdapter.getItem(position);

            Intent intent=new Intent(fragment.getActivity(),MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
            intent.putExtra("name",artist.name);
            fragment.getActivity().startActivity(intent);
        }
        else if (fragment.viewMode == 2) {
            // Clicked on an album.
            Album album = (Album) fragment.playlistAdapter.getItem(position);
            Intent intent=new Intent(fragment.getActivity(),MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
            intent.putExtra("albumName",album.name);
            // The artist name is read through album.artist, so an Album reaching this branch needs
            // its artist set.
            intent.putExtra("artistName", album.artist.name);
            fragment.getActivity().startActivity(intent);
        }
	}
}
