/*
 * Popup menu handler that opens a picker for the chosen attachment kind: audio, photo, document or
 * video. Each branch first checks the fragment's attachCount against a limit of two. Under the
 * limit, it starts MainFragmentActivity for a result with a fragment code and extras. At the
 * limit, it shows a short toast instead. The result comes back through the fragment's own
 * onActivityResult, keyed by the request code given in each branch.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

class AttachMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

	AttachMenuItemClickListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.audio:
			// attachCount 0 or 1 opens the picker; 2 or more shows the toast. The same test
			// repeats in every branch.
			if(fragment.attachCount < 2) {
				Intent i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
	            i.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
	            i.putExtra("new", true);
	            i.putExtra(MusicFragment.PICK_MODE, true);
	            // PICK_MODE true asks the music screen for a selection. The request code lets the
	            // fragment tell this result apart from the other pickers.
	            fragment.startActivityForResult(i, Const.REQUEST_CODE_PICK_AUDIO);
			} else {
				 Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
			}   
			break;
		case R.id.choosePic:
			if(fragment.attachCount < 2) {
				Intent i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
	         	i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
	         	// The picker gets the current attachment count, the limit of 2 and the number of
	         	// camera shots.
	         	i.putExtra("total_att_count", fragment.attachCount);
	         	i.putExtra("attach_limit", 2);
	         	i.putExtra("temp_images_count", fragment.cameraShots);
	         	// The fragment's existing photo and bucket selections go with the intent as
	         	// parcelable lists.
	         	i.putParcelableArrayListExtra("selected_photos", fragment.selectedPhotos);
	         	i.putParcelableArrayListExtra("selected_bucket_items", fragment.selectedBucketItems);
	         	fragment.startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
			} else {
				Toast.makeText(fragment.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.document:
			if(fragment.attachCount < 2) {
				Intent i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                i.putExtra("allowDownload", false); 
                i.putExtra("can_upload", true);
                // This branch uses Const.RESULT_DOCUMENT_PICK as its request code, not a
                // REQUEST_CODE_ constant.
                fragment.startActivityForResult(i, Const.RESULT_DOCUMENT_PICK);
			} else {
				Toast.makeText(fragment.getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
			}
			break;
				
		case R.id.video:
			if(fragment.attachCount < 2) {
				Intent i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
	            i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
	            i.putExtra("pick", true);
	            fragment.startActivityForResult(i, Const.REQUEST_CODE_PICK_VIDEO);
			} else {
				Toast.makeText(fragment.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
			}   
			break;
		}
		// Returning true marks every click as handled, including ids that match no case.
		return true;
	}

}
