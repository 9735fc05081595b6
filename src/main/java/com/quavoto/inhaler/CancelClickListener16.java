/*
 * Dialog button handler that does nothing; the dialog closes itself after the press.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

final class CancelClickListener16 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
