/*
 * Cancels the fragment's current upload task, allowing interruption, when the user cancels the
 * progress dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener2 implements DialogInterface.OnCancelListener {
	final PhotoUploadTask2 photoUploadTask;

	UploadCancelListener2(PhotoUploadTask2 photoUploadTask) {
		this.photoUploadTask = photoUploadTask;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.photoUploadTask.fragment.uploadTask.cancel(true);
	}
}
