/*
 * On click, asks AudioPlaybackService to toggle playback with the PLAY_PAUSE action. In this code,
 * the button icon is changed only by PlayerUiReceiver.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener5 implements View.OnClickListener {
	final MainFragmentActivity mainFragmentActivity;

	PlayPauseClickListener5(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(mainFragmentActivity.context,
				AudioPlaybackService.class);
		i.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
		mainFragmentActivity.startService(i);
	}
}
