package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Handles the positive button of the premium dialog. AlertDialog closes itself after the press.
 */
final class UnlockClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
