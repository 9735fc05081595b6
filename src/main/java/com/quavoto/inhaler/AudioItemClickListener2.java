/*
 * Opens the artist info screen in MainFragmentActivity for the tapped grid cell, passing the
 * artist's name under "name" and the fragment code under "fragment".
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Artist;

class AudioItemClickListener2 implements AdapterView.OnItemClickListener
{
	final AudioGridFragment owner;

	AudioItemClickListener2(AudioGridFragment fragment) {
		owner = fragment;
	}

	@Override public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// A tap before loading finishes, or after it failed, does nothing because the adapter is
		// still null.
		if (owner.adapter != null)
		{
			Artist artist = (Artist)owner.adapter.getItem(position);
			Intent intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
			intent.putExtra("name", artist.name);
			owner.getActivity().startActivity(intent);
		}
	}
}
