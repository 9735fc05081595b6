/*
 * Broadcast receiver that forwards the intent's int extra id, or -2 when the extra is absent, to
 * emojiKeyboard.checkStickersDownloaded. It ignores broadcasts while the keyboard is null.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StickerBroadcastReceiver2 extends BroadcastReceiver {

	StickerBroadcastReceiver2(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(fragment.emojiKeyboard != null)
        	fragment.emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
    }
}
