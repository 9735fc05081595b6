/*
 * Handles the Yes button of the delete confirmation. It stores the long-pressed message's mid in
 * the fragment's offset field, then starts DeleteDialogTask2, which reads that field back as the
 * id to delete.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteConfirmListener4 implements DialogInterface.OnClickListener {

	final DeleteOptionsListener dialogListener;
	
	DeleteConfirmListener4(DeleteOptionsListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogListener.longClickListener.fragment.offset = dialogListener.message.mid;
		new DeleteDialogTask2(dialogListener.longClickListener.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
