/*
 * Opens an artist page when a grid cell is tapped. It takes the artist at the tapped adapter
 * position and starts MainFragmentActivity with the artist-info fragment code and the artist name
 * under "name".
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Artist;

class ArtistClickListener4 implements AdapterView.OnItemClickListener {
	final LastfmGridFragment fragment;

	ArtistClickListener4(LastfmGridFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int adapterPos, long arg3) {
		Artist artist = (Artist)fragment.artistAdapter.getItem(adapterPos);
		Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
		intent.putExtra("name", artist.name);
		fragment.getActivity().startActivity(intent);
	}
}
