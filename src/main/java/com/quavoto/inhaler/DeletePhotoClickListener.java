/*
 * Asks the user to confirm removing one photo from a PhotoListAdapter before DeletePhotoOkListener
 * drops it. The adapter and photo are captured when the row is bound in getView, so the dialog
 * acts on that row's photo.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

import com.perm.kate.api.Photo;

class DeletePhotoClickListener implements View.OnClickListener {
	final PhotoListAdapter photoListAdapter;
	final Photo photo;

	DeletePhotoClickListener(PhotoListAdapter photoListAdapter, Photo photo) {
		this.photoListAdapter = photoListAdapter;
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder confirmDelete = new AlertDialog.Builder(photoListAdapter.activity);
		confirmDelete.setMessage(R.string.deletethispicture);
		confirmDelete.setPositiveButton(R.string.remove, new DeletePhotoOkListener(this));

		confirmDelete.setNegativeButton(R.string.cancel, new DeletePhotoCancelListener(this));
		confirmDelete.show();
	}
}
