package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	final DeleteOptionsListener dialogListener;
	AlbumActionListener parent;
	
	DeleteCancelListener(DeleteOptionsListener dialogListener) {
		this.dialogListener = dialogListener;
	}	

	DeleteCancelListener(AlbumActionListener parent) {
		this.dialogListener = null;
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel only closes the confirm dialog; nothing is deleted. From the album menu it does
		// nothing, because that dialog closes by itself when the button is pressed.
		if (parent == null) dialog.cancel();
	}

}
