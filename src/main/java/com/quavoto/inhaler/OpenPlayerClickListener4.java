/*
 * Sends ACTION_OPEN_PLAYER to AudioPlaybackService through startService, which creates the service
 * if it isn't running and then delivers the action.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenPlayerClickListener4 implements View.OnClickListener {


	final ProfileActivity activity;

	OpenPlayerClickListener4(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		Intent open_intnt=new Intent(activity.context, AudioPlaybackService.class);
		open_intnt.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
		activity.context.startService(open_intnt);	
	}	
}
