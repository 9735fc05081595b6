/*
 * Handles a tap on a track row by starting playback and then opening the music player screen.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener7 implements android.widget.AdapterView.OnItemClickListener {
	
	final AudioListFragment4 fragment;
	
	ItemClickListener7(AudioListFragment4 fragment)
	{
		super();
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int i, long l)
	{    		
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
		// Header rows are counted in position i, so subtracting them gives the index into
		// filteredAudios; with one header, position 3 plays track 2.
		helper.startAudioService(Lounge.context, fragment.audioAdapter.filteredAudios, i - fragment.listView.getHeaderViewsCount());
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
		fragment.startActivity(intent);
	}
}
