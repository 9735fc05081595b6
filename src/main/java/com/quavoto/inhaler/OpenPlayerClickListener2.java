/*
 * On click, sends an intent with ACTION_OPEN_PLAYER to AudioPlaybackService through
 * activity.context.startService; the listener itself changes no UI.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenPlayerClickListener2 implements View.OnClickListener {
	final MainActivity activity;

	OpenPlayerClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i= new Intent(activity.context,AudioPlaybackService.class);
		i.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
	    activity.context.startService(i);
		
	}
}
