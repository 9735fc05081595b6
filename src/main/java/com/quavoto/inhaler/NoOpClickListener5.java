/*
 * A dialog click listener that ignores the click; it keeps the owner fragment but never uses it.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpClickListener5 implements DialogInterface.OnClickListener {
	final AudioListFragment owner;

	NoOpClickListener5(AudioListFragment audioListFragment) {
		owner = audioListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
