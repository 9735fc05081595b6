/*
 * Handles the send-as choice that SendClickListener2 shows to admins. Position 0 sends with
 * sendByUserLink false and position 1 with true, then UploadCommentTask runs on the thread pool.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SendChoiceDialogListener implements DialogInterface.OnClickListener {

		SendChoiceDialogListener(com.quavoto.inhaler.SendClickListener2 sendClickListener) {
		super();
		this.parent = sendClickListener;
	}

		final SendClickListener2 parent;

		@Override
        public void onClick(DialogInterface dialog, int which) {
            // Any position outside 0 and 1 keeps false, and the upload still starts.
            boolean sendByUserLink = false;
        	switch (which) {
            case 0:
            	sendByUserLink = false;
                break;
            case 1:
            	sendByUserLink = true;
                break;
            }
            new UploadCommentTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendByUserLink);
            
        }
		
	}
