package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	final DeleteOptionsListener dialogListener;
	
	DeleteCancelListener(DeleteOptionsListener dialogListener) {
		this.dialogListener = dialogListener;
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel only closes the confirm dialog; nothing is deleted.
		dialog.cancel();
	}

}
