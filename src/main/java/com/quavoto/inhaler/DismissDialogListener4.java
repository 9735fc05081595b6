/*
 * Dialog button handler that only cancels its dialog. The fragment reference it stores is never
 * used.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissDialogListener4 implements DialogInterface.OnClickListener {

	final VideoFragment fragment;

	DismissDialogListener4(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
