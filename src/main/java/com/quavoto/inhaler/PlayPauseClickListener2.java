/*
 * Play/pause button handler that starts AudioPlaybackService with the PLAY_PAUSE action. The play
 * state shown is updated only when PlayerBroadcastReceiver gets playpauseui or updateui.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener2 implements View.OnClickListener {
	final AudioPlayerFragment fragment;
	PlayPauseClickListener2(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
    	intent.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
    	fragment.getActivity().startService(intent);
	}
}
