/*
 * Dialog button handler that only cancels the dialog; onClick never reads the stored fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener4 implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	CancelClickListener4(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
