/*
 * Handles fab clicks: when the tracks tab has rows, opens the player activity and starts the audio
 * service from index 0 on a shuffled copy of that tab's audios; the copy leaves the tab's own
 * order untouched.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

class ShuffleClickListener implements View.OnClickListener
{
	ShuffleClickListener(MusicTabsFragment f) { fragment = f; }
	
	final MusicTabsFragment fragment;
	
	@Override
	public void onClick(View v)
	{
		if(fragment.tracksFragment.adapter == null || fragment.tracksFragment.adapter.getCount() == 0) return;
		
		Intent i = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
		i.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
		fragment.startActivity(i);
		
		ArrayList newList = new ArrayList();
		newList.addAll(fragment.tracksFragment.adapter.audios);
		Collections.shuffle(newList);
		helper.startAudioService(Lounge.context, newList, 0);
	}
}
