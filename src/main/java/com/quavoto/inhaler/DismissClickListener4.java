/*
 * Cancels the dialog whose button was tapped and changes nothing on the fragment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissClickListener4 implements
		DialogInterface.OnClickListener {
	final TopicFragment fragment;
	
	DismissClickListener4(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
