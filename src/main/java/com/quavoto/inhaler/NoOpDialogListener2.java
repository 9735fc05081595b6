/*
 * Dialog click handler with an empty body. The fragment it stores is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpDialogListener2 implements DialogInterface.OnClickListener {
	final GroupProfileFragment fragment;
	
	NoOpDialogListener2(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
