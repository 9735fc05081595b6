/*
 * Opens the track list for a tapped album from the cached albums grid, in a floating activity on
 * tablets and in the main fragment activity otherwise.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumClickListener2 implements AdapterView.OnItemClickListener {
    final CachedAlbumsFragment fragment;

    AlbumClickListener2(CachedAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps that arrive before the background load has built the adapter are ignored.
        if (fragment.albumsAdapter != null) {
            Album album = (Album)fragment.albumsAdapter.getItem(position);
            Intent intent;
            if (helper.isTablet(Lounge.context))
                intent = new Intent(fragment.getActivity(), FloatingActivity.class);
            else
                intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
            // The album object travels as an extra, so its type must be one an Intent can carry.
            intent.putExtra("album", album);
            intent.putExtra("mode", TrackListFragment.modeAlbum);
            fragment.getActivity().startActivity(intent);
        }
    }
}
