/*
 * Removes the captured photo from the adapter's backing list and refreshes the list; remove
 * matches by equals, so with duplicates only the first equal entry goes.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DeletePhotoOkListener implements DialogInterface.OnClickListener {
	final DeletePhotoClickListener deletePhotoClickListener;

	DeletePhotoOkListener(DeletePhotoClickListener deletePhotoClickListener) {
		this.deletePhotoClickListener = deletePhotoClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.deletePhotoClickListener.photoListAdapter.photos.remove(this.deletePhotoClickListener.photo);
		this.deletePhotoClickListener.photoListAdapter.notifyDataSetChanged();
	}
}
