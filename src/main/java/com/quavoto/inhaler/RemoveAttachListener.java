/*
 * Removes the attachment at a stored position after confirmation, first undoing its effect on the
 * owner's per-type counters and on selectedPhotos or selectedBuckets, then deleting it from the
 * adapter.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

class RemoveAttachListener implements DialogInterface.OnClickListener {
	final AddWallPostFragment owner;
	final int position;

	RemoveAttachListener(AddWallPostFragment fragment, int position) {
		owner = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Update the counters for the removed attachment type
		switch (((Attach) owner.attachAdapter.getItem(position)).type) {
		case 0:
			owner.tempImageCount--;
			break;
		case 2:
			owner.docCount--;
			break;
		case 5:
			owner.hasPoll = false;
			break;
		case 6:
			owner.tempImageCount--;
			break;
		case 8:
			owner.hasLink = false;
			break;
		default:
			break;
		}

		owner.attachCount--;
		// Hiding the grid at zero mirrors LinkAttachDialogListener showing it when an item is
		// added.
		if (owner.attachCount == 0) {
			owner.attachGrid.setVisibility(View.GONE);
		}

		if (owner.selectedPhotos != null) {
			if (((Attach) owner.attachAdapter.getItem(position)).type == Attach.TYPE_VK_PHOTO) {
				for (int j = 0; j < owner.selectedPhotos.size(); j++) {
					if (owner.selectedPhotos.get(j).pid == ((Attach) owner.attachAdapter.getItem(position)).id) {
						owner.selectedPhotos.remove(owner.selectedPhotos.get(j));
					}
				}
			}
		}

		if (owner.selectedBuckets != null) {
			if (((Attach) owner.attachAdapter.getItem(position)).type == Attach.TYPE_LOCAL_PHOTO) {
				for (int j = 0; j < owner.selectedBuckets.size(); j++) {
					// Buckets are matched on mediaStoreId cast to int.
					if (owner.selectedBuckets.get(j).mediaStoreId == (int) ((Attach) owner.attachAdapter.getItem(position)).id) {
						owner.selectedBuckets.remove(owner.selectedBuckets.get(j));
					}
				}
			}
		}

		// Every step above reads the item by position, so removing it must come last.
		owner.attachAdapter.remove(owner.attachAdapter.getItem(position));
		owner.attachAdapter.notifyDataSetChanged();
	}
}
