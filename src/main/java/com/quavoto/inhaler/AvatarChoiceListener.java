/*
 * Handles the choice made in the admin avatar menu that AvatarClickListener2 builds. Item 0 opens
 * the photo picker, and item 1 runs LoadPhotosTask on the thread pool.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

class AvatarChoiceListener implements DialogInterface.OnClickListener {
		final AvatarClickListener2 parent;
		
		AvatarChoiceListener(AvatarClickListener2 parent) {
			this.parent = parent;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case 0:
					Intent intent = new Intent(parent.fragment.getActivity(),MainFragmentActivity.class);
					// The picker opens in gallery-only mode with an attach limit of one and no
					// temporary images. Its result comes back to the fragment under
					// REQUEST_CODE_PHOTO_SELECTOR.
					intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
					intent.putExtra("temp_images_count", 0);
					intent.putExtra("only_gallery", true);
					intent.putExtra("attach_limit", 1);
					parent.fragment.startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
					break;
				case 1:
					new LoadPhotosTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
					break;
			}

		}
}
