/*
 * Handles the send-as choice for a sticker. Position 0 gives false and position 1 gives true.
 * PostCommentTask then runs with that flag and the stickerId kept from the tap.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SendModeDialogListener2 implements DialogInterface.OnClickListener {

        SendModeDialogListener2(StickerItemClickListener3 stickerItemClickListener, int stickerId) {
		super();
		this.parent = stickerItemClickListener;
		this.stickerId = stickerId;
	}

		final StickerItemClickListener3 parent;
		final int stickerId;

		@Override
        public void onClick(DialogInterface dialog, int which) {
            // Any other position keeps false, and the sticker is still posted.
            boolean sendByUserLink = false;
        	switch (which) {
            case 0:
            	sendByUserLink = false;
                break;
            case 1:
            	sendByUserLink = true;
                break;
            }
            new PostCommentTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendByUserLink, stickerId);
            
        }
		
	}
