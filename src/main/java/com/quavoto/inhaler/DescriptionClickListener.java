/*
 * Opens a dialog for editing one photo's caption. The OK button is handled by
 * DescriptionOkListener, which receives the EditText so it can read the typed text, and Cancel by
 * DescriptionCancelListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.perm.kate.api.Photo;

/*
 * Edit caption click listener
 */
class DescriptionClickListener implements View.OnClickListener {
	final PhotoListAdapter photoListAdapter;
	final Photo photo;
	final PhotoViewHolder holder;

	DescriptionClickListener(PhotoListAdapter photoListAdapter, Photo photo, PhotoViewHolder holder) {
		this.photoListAdapter = photoListAdapter;
		this.photo = photo;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.photoListAdapter.activity);
		alert.setTitle(this.photoListAdapter.activity.getResources().getString(R.string.description));

		// Set an EditText view to get user input
		final EditText input = new EditText(this.photoListAdapter.activity);
		input.setHint(this.photoListAdapter.activity.getResources().getString(R.string.enter_description));
		// Seeding the field with the stored caption means pressing OK without edits keeps it
		// unchanged.
		input.setText(this.photo.phototext);
		alert.setView(input);
		alert.setPositiveButton("OK", new DescriptionOkListener(this, input));

		alert.setNegativeButton(this.photoListAdapter.activity.getString(R.string.cancel), new DescriptionCancelListener(this));

		alert.show();
	}
}
