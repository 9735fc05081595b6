/*
 * Handler that puts the activity's headerBitmap into headerImage for any message, whatever its
 * what value.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class BackgroundHandler2 extends Handler {
	final MainActivity activity;

	BackgroundHandler2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.headerImage.setImageBitmap((activity.headerBitmap));
	}
}
