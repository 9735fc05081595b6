/*
 * Clears AdminRightsDialog.isShowing whenever the dialog is cancelled, including through its
 * negative button.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnCancelListener {
	final AdminRightsDialog owner;
	DismissListener(final AdminRightsDialog a) { owner = a; }

	public void onCancel(DialogInterface dialog) 
	{
		owner.isShowing = false;
	}
}
