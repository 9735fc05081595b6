/*
 * Opens album details when a grid cell is tapped. It reads the tapped album and starts an activity
 * carrying the album name, the artist name and the album-info fragment code, using a floating
 * window on tablets.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumClickListener4 implements AdapterView.OnItemClickListener {
	final LastfmGridFragment fragment;

	AlbumClickListener4(LastfmGridFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		// The position indexes the adapter that showAlbums installed together with this listener,
		// so the cast to Album matches it.
		Album album = (Album)fragment.albumAdapter.getItem(i);
		Intent intent;
		if (helper.isTablet(Lounge.context)) {
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		else {
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		}
		intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
		intent.putExtra("albumName", album.name);
		intent.putExtra("artistName", album.artist.name);
		fragment.getActivity().startActivity(intent);
	}
}
