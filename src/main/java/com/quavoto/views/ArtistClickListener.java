/*
 * Opens MainFragmentActivity on the artist-info fragment when the artist row is clicked, passing
 * the artist's name so the fragment knows which artist to show; the owning view's context starts
 * it.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;

class ArtistClickListener implements View.OnClickListener {
	final Artist artist;
	final ArtistView view;

	ArtistClickListener(ArtistView view, Artist artist) {
		this.view = view;
		this.artist = artist;
	}

	@Override
	public void onClick(View v) {

		Intent newActivity = new Intent(view.context, MainFragmentActivity.class);
		newActivity.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
		newActivity.putExtra("name",artist.name);
		view.context.startActivity(newActivity);

	}
}
