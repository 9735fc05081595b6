/*
 * Swallows long presses on the artists list: returning true marks the event consumed, so no item
 * click follows and nothing else happens.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class ArtistLongClickListener implements AdapterView.OnItemLongClickListener {
	final ArtistsFragment fragment;

	ArtistLongClickListener(ArtistsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return true;
	}

}
