/*
 * Handles taps on the artist grid: it reads the Artist at that position from the fragment's
 * adapter and starts MainFragmentActivity with FRAGMENT_CODE_ARTIST_INFO and the artist name.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ArtistClickListener3 implements AdapterView.OnItemClickListener {

	final ArtistsFragment2 fragment;
	
	ArtistClickListener3(ArtistsFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Taps are ignored while no adapter is set; unlike the album listener there is no tablet
		// branch.
		if (fragment.artistsAdapter != null) {
			com.quavoto.inhaler.LastfmApi.Artist artist = (com.quavoto.inhaler.LastfmApi.Artist) fragment.artistsAdapter.getItem(pos);
			Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);	
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
			intent.putExtra("name", artist.name);
			fragment.getActivity().startActivity(intent);
		}
	}

}
