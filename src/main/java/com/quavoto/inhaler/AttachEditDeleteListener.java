/*
 * Handles the menu shown for a poll attachment: item 0 reopens the poll dialog in edit mode and
 * item 1 asks to confirm removal of the attachment at the stored position.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class AttachEditDeleteListener implements DialogInterface.OnClickListener {
	final AttachItemClickListener attachItemClickListener;
	final int position;

	AttachEditDeleteListener(AttachItemClickListener attachItemClickListener, int position) {
		this.attachItemClickListener = attachItemClickListener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// edit
			this.attachItemClickListener.owner.showPollDialog(false, true);
			break;
		case 1:
			// delete
			this.attachItemClickListener.owner.confirmRemoveAttach(this.position);
			break;
		default:
			break;
		}
	}
}
