/*
 * Sends the PLAY_PAUSE action to AudioPlaybackService; the button icon isn't changed here, only by
 * PlayerUiReceiver2 when a broadcast arrives.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener7 implements View.OnClickListener {


	final ProfileActivity activity;

	PlayPauseClickListener7(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		Intent i=new Intent(activity.context, AudioPlaybackService.class);
		i.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
		activity.startService(i);	
	}
		

}
