/*
 * Negative button of the photo delete confirmation; it only cancels the dialog and leaves the
 * adapter's photo list untouched.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeletePhotoCancelListener implements DialogInterface.OnClickListener {
	final DeletePhotoClickListener deletePhotoClickListener;

	DeletePhotoCancelListener(DeletePhotoClickListener deletePhotoClickListener) {
		this.deletePhotoClickListener = deletePhotoClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
