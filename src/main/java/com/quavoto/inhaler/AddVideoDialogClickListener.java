/*
 * Runs the choice picked in the fragment's add-video dialog: index 0 starts a video picker for a
 * result with request code 102, and index 1 builds a VideoUploadDialog, keeps it in
 * fragment.uploadTask and shows it; other indexes do nothing.
 */
package com.quavoto.inhaler;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

class AddVideoDialogClickListener implements DialogInterface.OnClickListener {

	final VideoListFragment fragment;

	AddVideoDialogClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			try {
				fragment.startActivityForResult(intent, 102);
			} catch (ActivityNotFoundException e) {
				// Reached when no installed app can handle the pick intent, so a long toast is
				// shown instead.
				Toast.makeText(fragment.getActivity(),
						"No application found!", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case 1:
			fragment.uploadTask = new VideoUploadDialog(
					fragment.getActivity(), fragment.userId,
					true, null);
			fragment.uploadTask.showDialog();
			break;
		}
	}
};
