/*
 * The negative button of the resync confirmation, which does nothing beyond the dialog's own
 * dismissal.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener11 implements DialogInterface.OnClickListener {

	final LibraryFragment fragment;
	
	CancelClickListener11(LibraryFragment f){
		fragment=f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
