/*
 * Dialog button handler that only cancels the dialog it was clicked in. The stored fragment
 * reference is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener14 implements DialogInterface.OnClickListener {

	CancelDialogListener14(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
