/*
 * Shuffle button handler that sends TOGGLESHUFFLE to AudioPlaybackService. The button tint is set
 * only from the shuffled extra in PlayerBroadcastReceiver.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class ShuffleClickListener2 implements View.OnClickListener {
	final AudioPlayerFragment fragment;
	ShuffleClickListener2(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
    	intent.setAction("com.quavoto.inhaler.music.action.TOGGLESHUFFLE");
    	fragment.getActivity().startService(intent);
	}
}
