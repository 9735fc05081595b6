/*
 * Negative button of the document removal dialog; it only cancels the dialog and keeps the
 * attachment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DocumentCancelListener implements DialogInterface.OnClickListener {
	
	DocumentClickListener fragment;
	
	DocumentCancelListener(DocumentClickListener pc) { fragment = pc; }
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
