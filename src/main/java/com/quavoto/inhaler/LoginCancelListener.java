/*
 * Negative-button handler for the login dialog. It does nothing, so the click only closes the
 * dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
	final LoginDialogHelper helper;
	
	LoginCancelListener(LoginDialogHelper h) {
		helper = h;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

	}
}
