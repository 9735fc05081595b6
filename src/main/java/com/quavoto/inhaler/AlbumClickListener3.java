/*
 * Handles taps on the album grid: it reads the Album at the tapped position from the fragment's
 * adapter and starts an activity with FRAGMENT_CODE_ALBUM_INFO and the album and artist names as
 * extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlbumClickListener3 implements AdapterView.OnItemClickListener {

	final AlbumsFragment2 fragment;
	
	AlbumClickListener3(AlbumsFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Taps are ignored while reloadAlbums has not yet set an adapter.
		if (fragment.albumsAdapter != null) {
			com.quavoto.inhaler.LastfmApi.Album album = (com.quavoto.inhaler.LastfmApi.Album) fragment.albumsAdapter.getItem(pos);
			Intent intent;
			// When helper.isTablet returns true the target is FloatingActivity, otherwise
			// MainFragmentActivity; both get the same extras.
			if (helper.isTablet(Lounge.context))
				intent = new Intent(fragment.getActivity(), FloatingActivity.class);	
			else
				intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);	
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
			intent.putExtra("albumName", album.name);
			intent.putExtra("artistName", album.artist.name);
			fragment.getActivity().startActivity(intent);
		}
	}

}
