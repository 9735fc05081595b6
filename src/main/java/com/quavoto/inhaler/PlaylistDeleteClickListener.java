/*
 * Handles the long-press menu of a playlist. Item 0, the only entry PlaylistLongClickListener
 * offers, opens a yes/cancel confirmation whose yes button runs the delete through
 * DeleteConfirmListener5.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.perm.kate.api.AudioAlbum;

class PlaylistDeleteClickListener implements DialogInterface.OnClickListener {
	final PlaylistLongClickListener owner;
	final AudioAlbum album;
	PlaylistDeleteClickListener(PlaylistLongClickListener owner, AudioAlbum album) {
		this.owner = owner;
		this.album = album;
	}
	
	public void onClick(DialogInterface dialog, int item) {
        // With a null album, no choice does anything.
        if (album != null)
        {
			switch(item) {
		    	case 0:                                                                    

		    		//Confirm
		    		AlertDialog.Builder alert = new AlertDialog.Builder(owner.fragment.getActivity());

		    		alert.setMessage(owner.fragment.getString(R.string.areYouSure));
		    		alert.setTitle(owner.fragment.getString(R.string.delete));

		    		// The button listeners get this object, so the confirm side can reach album
		    		// and owner.fragment.
		    		alert.setPositiveButton(owner.fragment.getString(R.string.yes), new DeleteConfirmListener5(this));


		    		alert.setNegativeButton(owner.fragment.getString(R.string.cancel), new DeleteCancelListener2(this));
		    		alert.show();

		    		break;
			}
        }
    }
}
