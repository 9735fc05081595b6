/*
 * On click, starts AudioPlaybackService with the PLAY_PAUSE action; the intent carries no state,
 * so the service decides whether the click means play or pause.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener4 implements View.OnClickListener {
	final MainActivity activity;

	PlayPauseClickListener4(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i= new Intent(activity.context,AudioPlaybackService.class);
		i.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
	    activity.startService(i);
		
	}
}
