package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PreviousClickListener implements View.OnClickListener {
	final AudioPlayerFragment fragment;
	PreviousClickListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(View view) {
		// The track change is shown only once the service broadcasts the new state to
		// PlayerBroadcastReceiver.
		Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
    	intent.setAction("com.quavoto.inhaler.music.action.PREVIOUS");
    	fragment.getActivity().startService(intent);
	}
}
