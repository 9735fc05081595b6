/*
 * On click, sends ACTION_OPEN_PLAYER to AudioPlaybackService through startService. Nothing is read
 * from the activity beyond its context.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenPlayerClickListener3 implements View.OnClickListener {
	final MainFragmentActivity mainFragmentActivity;

	OpenPlayerClickListener3(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(mainFragmentActivity.context,
				AudioPlaybackService.class);
		i.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
		mainFragmentActivity.context.startService(i);
	}
}
