/*
 * On each broadcast, passes the intent's int extra "id" to the fragment's emoji keyboard, using -2
 * when the extra is absent.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IdBroadcastReceiver extends BroadcastReceiver
{
 
	final VkExtendedPostFragment fragment;

	IdBroadcastReceiver( VkExtendedPostFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Skipped while the keyboard has not been created.
		if (fragment.emojiKeyboard != null)
			fragment.emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));

	}

}
