/*
 * Dialog button handler that only cancels the dialog it was pressed in and does nothing with the
 * stored fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener9 implements DialogInterface.OnClickListener {
	
	final VkSingleMessageFragment fragment;

	CancelClickListener9(VkSingleMessageFragment fragment) {
		this.fragment = fragment;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
}
