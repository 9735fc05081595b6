/*
 * Negative button of the captured-photo removal dialog; it only cancels the dialog and keeps the
 * attachment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UriPhotoCancelListener implements DialogInterface.OnClickListener {
	
	UriPhotoClickListener fragment;
	
	UriPhotoCancelListener(UriPhotoClickListener pc) { fragment = pc; }
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
