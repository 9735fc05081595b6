/*
 * Redraws the current time text from seekPositionHolder, converting milliseconds to seconds and
 * adding totalTimeText. ProgressTimerTask sends it a message on each tick, and the message
 * contents are ignored.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class TimeTextHandler extends Handler {
	final AudioPlayerFragment fragment;
	TimeTextHandler(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void handleMessage(Message msg) {
		int currentSeconds = fragment.seekPositionHolder[0] / 1000;
		fragment.currentTimeView.setText(helper.getMediaTime(currentSeconds) + " / " + fragment.totalTimeText);
	}
}
