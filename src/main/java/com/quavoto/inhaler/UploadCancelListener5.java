/*
 * Cancels the fragment's current send task, interrupting it, when the progress dialog is
 * cancelled.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener5 implements DialogInterface.OnCancelListener {
	
	SendMessageTask12 task;
	
	UploadCancelListener5(SendMessageTask12 t) { task = t; }
		
		@Override
		public void onCancel(DialogInterface dialog) {
			task.fragment.sendTask.cancel(true);
		}
	}
