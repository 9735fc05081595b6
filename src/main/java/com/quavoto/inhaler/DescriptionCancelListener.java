/*
 * Negative button of the caption editor dialog; it cancels the dialog so the photo's phototext and
 * the row's text keep their previous values.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DescriptionCancelListener implements DialogInterface.OnClickListener {
	final DescriptionClickListener descriptionClickListener;

	DescriptionCancelListener(DescriptionClickListener descriptionClickListener) {
		this.descriptionClickListener = descriptionClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Canceled.
		dialog.cancel();
	}
}
