/*
 * When the dialog is cancelled, clears the owner's editing flag so the dialog no longer counts as
 * being edited.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener
{
	final VideoEditDialog owner;
	DismissCancelListener(VideoEditDialog voz)
	{
		owner=voz;
	}
	  @Override
	public void onCancel(DialogInterface dialog) {
			
			owner.editing=false;
		};
}
