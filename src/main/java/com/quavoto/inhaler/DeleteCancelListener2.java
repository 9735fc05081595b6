/*
 * Negative button of the playlist delete confirmation; it does nothing, so the dialog just closes
 * and nothing is deleted.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener2 implements DialogInterface.OnClickListener {
	final PlaylistDeleteClickListener owner;
	DeleteCancelListener2(PlaylistDeleteClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do nothing
	}
}
