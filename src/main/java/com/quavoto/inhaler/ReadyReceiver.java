/*
 * Reloads the album grid when a broadcast carries a ready extra of true. A missing extra counts as
 * false.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReadyReceiver extends BroadcastReceiver {

	final AlbumsGridFragment fragment;
	
	ReadyReceiver(AlbumsGridFragment f){
		fragment=f;
	}
	
	@Override
	public void onReceive(Context context,Intent intent){
		boolean ready=intent.getBooleanExtra("ready",false);
		
		if(ready){
			fragment.loadAlbums();
		}
	}

}
