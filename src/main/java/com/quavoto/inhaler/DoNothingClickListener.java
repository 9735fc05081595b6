/*
 * Dialog click handler with an empty body; the fragment it holds is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DoNothingClickListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	DoNothingClickListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
