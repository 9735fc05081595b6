/*
 * Handles a tap on a cached album audio row: starts the audio service with the fragment's whole
 * audios list positioned at the tapped index, then opens the music player screen.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AudioClickListener2 implements AdapterView.OnItemClickListener {

	final TrackListFragment fragment;
	
	AudioClickListener2(TrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public void onItemClick(AdapterView<?> adapter, View view, int pos, 
			long id) {
		// pos indexes fragment.audios directly, because showAudios builds the adapter from that
		// same list.
		helper.startAudioService(Lounge.context, fragment.audios, pos);
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
		fragment.startActivity(intent);
	}
}
