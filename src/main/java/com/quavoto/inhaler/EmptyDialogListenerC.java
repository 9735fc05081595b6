/*
 * A button handler for VkLoginFragment that does nothing, so only the dialog's default handling
 * runs.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EmptyDialogListenerC implements DialogInterface.OnClickListener {
	private final VkLoginFragment owner;

	EmptyDialogListenerC(VkLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
