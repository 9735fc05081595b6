/*
 * Opens artist info for a tapped grid cell by starting MainFragmentActivity with the artist-info
 * fragment code and the artist's name as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Artist;

class AudioItemClickListener6 implements AdapterView.OnItemClickListener
{
	final AudioGridFragment2 fragment;

	AudioItemClickListener6(AudioGridFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parentView, View childView, int position, long id)
	{
		// Taps that arrive before any adapter is set are ignored.
		if (fragment.adapter == null)
		{
			return;
		}

		Artist artist = (Artist) fragment.adapter.getItem(position);

		{

			Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
			intent.putExtra("name", artist.name);
			fragment.getActivity().startActivity(intent);
		}
	}
}
