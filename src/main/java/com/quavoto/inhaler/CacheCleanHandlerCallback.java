/*
 * Shows the cache-cleaned toast when CacheCleanRunnable sends its completion message.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CacheCleanHandlerCallback implements Handler.Callback {
	final CacheCleanClickListener owner;

	CacheCleanHandlerCallback(CacheCleanClickListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any exception while showing the toast is ignored, and the message still counts as
		// handled.
		try {
			Toast.makeText(owner.fragment.getActivity(), R.string.cache_clean_complete, Toast.LENGTH_SHORT).show();
		} catch (Exception exception) {
		}
		return true;
	}
}
