/*
 * Cancel button of the clear-music-cache confirmation; it does nothing beyond the dialog's own
 * dismissal.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {
	final ClearCacheClickListener owner;

	ClearCacheCancelListener(ClearCacheClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
