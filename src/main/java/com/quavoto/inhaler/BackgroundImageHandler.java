/*
 * Runs on the handler's thread and, for any message whatever its what value, puts the activity's
 * current coverBitmap into headerBackground.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BackgroundImageHandler extends Handler{

	final ProfileActivity activity;
	BackgroundImageHandler(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.headerBackground.setImageBitmap(activity.coverBitmap);
	}
	
	
	
}
