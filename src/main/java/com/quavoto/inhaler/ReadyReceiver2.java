/*
 * On a broadcast whose boolean "ready" extra is true, reloads the albums of the
 * CachedAlbumsFragment it was built for.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReadyReceiver2 extends BroadcastReceiver {

	final CachedAlbumsFragment target;

	ReadyReceiver2(CachedAlbumsFragment target) {
		this.target = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as false, so such broadcasts do nothing.
		boolean isReady = intent.getBooleanExtra("ready", false);
		if (isReady) {
			target.loadAlbums();
		}
	}

}
