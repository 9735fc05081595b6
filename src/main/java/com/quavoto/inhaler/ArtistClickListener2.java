/*
 * Opens the cached-by-artist screen for the tapped row of an ArtistsFragment's artist list.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ArtistClickListener2 implements AdapterView.OnItemClickListener {

	final ArtistsFragment fragment;

	ArtistClickListener2(ArtistsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// ArtistsLoader sets the adapter on a background thread, so taps before loading finishes
		// do nothing.
		if (fragment.adapter != null) {

			com.perm.kate.api.Artist item = (com.perm.kate.api.Artist) fragment.adapter.getItem(position);

			// The chosen artist's name travels as the "artist" extra next to the fragment code.
			Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_CACHE_BY_ARTIST);
			intent.putExtra("artist", item.artistName);
			fragment.startActivity(intent);
		}
	}
}
