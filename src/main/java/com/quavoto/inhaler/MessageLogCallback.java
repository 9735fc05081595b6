/*
 * Handler callback that writes a fixed debug value for every message and returns true, marking
 * each message as handled.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class MessageLogCallback implements Handler.Callback {
	final MainActivity activity;

	MessageLogCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		helper.WriteDebug(58664023L);
		return true;
	}
}
