/*
 * Repeat button handler that sends TOGGLEREPEAT to AudioPlaybackService. The repeat icon is set
 * only by PlayerBroadcastReceiver, from the repeat extra.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class RepeatClickListener implements View.OnClickListener {
	final AudioPlayerFragment fragment;
	RepeatClickListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
    	intent.setAction("com.quavoto.inhaler.music.action.TOGGLEREPEAT");
    	fragment.getActivity().startService(intent);
	}
}
