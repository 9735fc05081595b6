/*
 * Negative-button handler for the upload confirmation dialog. onClick takes no action; AlertDialog
 * buttons close the dialog themselves.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener17 implements DialogInterface.OnClickListener {

	private final ProfileEditorFragment fragment;

	CancelClickListener17(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
