/*
 * Dialog button handler whose only action is to cancel the dialog it belongs to, which also
 * dismisses it.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener5 implements
		DialogInterface.OnClickListener {
	final NewsFragment2 fragment;
	
	DialogCancelListener5(NewsFragment2 parent) {
		fragment = parent;
	}
	
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
