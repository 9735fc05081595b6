/*
 * Dialog button handler that cancels the dialog, so that any cancel listener set on the dialog
 * runs.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	final VideoEditDialog owner;
	CancelDialogClickListener(VideoEditDialog voz)
	{
		owner=voz;
	}
	 @Override
   public void onClick(DialogInterface dialog, int id) {
       dialog.cancel();
   	   }
}
