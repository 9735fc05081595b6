/*
 * Negative button of the picture removal dialog; it only cancels the dialog and keeps the
 * attachment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class PhotoCancelListener implements DialogInterface.OnClickListener {
	
	PhotoClickListener5 fragment;
	
	PhotoCancelListener(PhotoClickListener5 pc) { fragment = pc; }
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
