/*
 * Dialog click handler with an empty onClick; the stored fragment is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	NoOpClickListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
