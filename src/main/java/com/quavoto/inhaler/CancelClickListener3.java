/*
 * Negative button of the new-playlist dialog; it does nothing, and the dialog still closes on its
 * own.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {
	final PlaylistsFragment fragment;
	CancelClickListener3(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Leave empty
	}
}
