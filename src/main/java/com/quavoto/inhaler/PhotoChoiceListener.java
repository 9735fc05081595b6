/*
 * Acts on the two-entry menu built by PhotoClickListener6: item 0 picks a new photo and item 1
 * opens the viewer.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

class PhotoChoiceListener implements DialogInterface.OnClickListener {
	private final PhotoClickListener6 parent;

	PhotoChoiceListener(PhotoClickListener6 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		Intent intent;
		// Item indexes follow the order of the strings passed to setItems; any other value does
		// nothing.
		switch (item) {
			case 0:
				intent = new Intent(parent.activity.context, MainFragmentActivity.class);
				// Fragment 29 is limited to one gallery image with no temp images, and its choice
				// comes back under request code 4444.
				intent.putExtra("fragment", 29);
				intent.putExtra("temp_images_count", 0);
				intent.putExtra("only_gallery", true);
				intent.putExtra("attach_limit", 1);
				parent.activity.startActivityForResult(intent, 4444);
				break;
			case 1:
				new PhotoViewerTask(parent.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				break;
		}
	}
}
