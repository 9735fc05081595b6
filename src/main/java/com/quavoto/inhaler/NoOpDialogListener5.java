/*
 * Dialog button handler whose onClick is empty, so a click only closes the dialog as AlertDialog
 * buttons do by default.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogListener5 implements DialogInterface.OnClickListener {

	NoOpDialogListener5(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
