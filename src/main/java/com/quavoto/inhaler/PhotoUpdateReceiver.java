/*
 * Updates the avatar when a broadcast carries a new photo address in its "src" extra. The fragment
 * registers it in onCreateView.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PhotoUpdateReceiver extends BroadcastReceiver {

	private final ProfileEditorFragment fragment;

	PhotoUpdateReceiver(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String src = intent.getStringExtra("src");
		// A broadcast without "src" is ignored and the avatar stays as it is.
		if(src!=null)
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(src, fragment.avatarView);
	}
}
