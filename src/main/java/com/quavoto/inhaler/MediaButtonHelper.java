package com.quavoto.inhaler;

import android.content.ComponentName;
import android.media.AudioManager;

public class MediaButtonHelper {

	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
