/*
 * Sends the remembered sticker after a send mode is picked: row 1 sends as the group, and row 0 or
 * any other index does not. STICKER is fixed when the menu is built.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class StickerSendModeListener implements DialogInterface.OnClickListener
{
 
	final StickerItemClickListener2 parent;
	final int STICKER;
	StickerSendModeListener( StickerItemClickListener2 parent, int STICKER)
	{
		this.parent = parent;
		this.STICKER = STICKER;
	}

	public void onClick(DialogInterface dialog, int which) {

		boolean as_group;

		switch (which) {
			case 0:
				as_group = false;
				break;
			case 1:
				as_group = true;
				break;
			default:
				as_group = false;
				break;
		}

		new UpdateCommentTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean)as_group, (Integer)STICKER);

	}

}
