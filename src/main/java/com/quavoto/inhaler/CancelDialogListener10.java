/*
 * Dialog button listener that cancels the dialog whichever button was pressed, ignoring the which
 * argument.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener10 implements DialogInterface.OnClickListener {
	final AudioEditor editor;
	CancelDialogListener10(AudioEditor editor){
		this.editor = editor;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
