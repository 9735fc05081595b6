/*
 * Dialog button listener that ignores the click, so pressing the button only dismisses the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final Preferences.AppearancePrefsFragment fragment;

	NoOpDialogClickListener(Preferences.AppearancePrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// no_op
	}
}
