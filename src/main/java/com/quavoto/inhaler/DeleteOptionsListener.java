/*
 * Handles the choice made in the long-press options list for one message. Item 0 is the only
 * choice handled: it opens a confirmation dialog whose Yes starts the deletion and whose Cancel
 * closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteOptionsListener implements DialogInterface.OnClickListener {

	final DialogLongClickListener longClickListener;
	final com.perm.kate.api.Message message;

	DeleteOptionsListener(DialogLongClickListener longClickListener,
			com.perm.kate.api.Message msg) {
		this.longClickListener = longClickListener;
		this.message = msg;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Index 0 is the first entry of the option array that DialogLongClickListener shows.
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(longClickListener.fragment.getActivity());
			builder.setMessage(R.string.deletedialog);
			builder.setPositiveButton(R.string.yes, new DeleteConfirmListener4(this));
			builder.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
			builder.show();
			break;
		}
	}
};
