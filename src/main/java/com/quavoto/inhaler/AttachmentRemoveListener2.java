/*
 * Confirm handler that removes the attachment at attachIndex from the fragment. It lowers the
 * per-type counters and attachCount, and hides the attachment grid when none are left. It drops
 * the matching entry from the fragment's photo or bucket selection list. Only then does it take
 * the item out of the adapter.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

class AttachmentRemoveListener2 implements DialogInterface.OnClickListener {

	AttachmentRemoveListener2(VideoFragment videoFragment, int attachIndex) {
		super();
		this.fragment = videoFragment;
		this.attachIndex = attachIndex;
	}

	final VideoFragment fragment;
	/**
	 * Position in attachAdapter, fixed when the dialog was built.
	 */
	final int attachIndex;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Types 0 and 6 count as images and type 2 as a document. Any other type lowers only
    	// attachCount.
    	switch(((Attach) fragment.attachAdapter.getItem(attachIndex)).type) {
    	case 0: fragment.imageCount--; break;
    	case 6: fragment.imageCount--; break;
    	case 2: fragment.docCount--; break;
    	}
    	fragment.attachCount--;
    	// Removing the last attachment (count 1 to 0) collapses the grid.
    	if(fragment.attachCount == 0) fragment.attachGrid.setVisibility(View.GONE);
    	// Every step here reads getItem(attachIndex), so the adapter removal must stay after them.
    	// Server photos are matched by Photo.pid against the attachment id.
    	if(fragment.selectedPhotos != null && 
    			((Attach) fragment.attachAdapter.getItem(attachIndex)).type == Attach.TYPE_VK_PHOTO) {
    		for(int i = 0; i < fragment.selectedPhotos.size(); i++)
    			if(((Photo) fragment.selectedPhotos.get(i)).pid == ((Attach) fragment.attachAdapter.getItem(attachIndex)).id)  // photoID 
    				fragment.selectedPhotos.remove(fragment.selectedPhotos.get(i));
    	}
    	// Local photos are matched by BucketItem.imageId against the attachment id narrowed to
    	// int.
    	if(fragment.selectedBucketItems != null && 
    			((Attach) fragment.attachAdapter.getItem(attachIndex)).type == Attach.TYPE_LOCAL_PHOTO) {
    		for(int i = 0; i < fragment.selectedBucketItems.size(); i++)
	    		 if(((BucketItem) fragment.selectedBucketItems.get(i)).imageId == 
	    		 (int) ((Attach) fragment.attachAdapter.getItem(attachIndex)).id) // photoId
	    			 fragment.selectedBucketItems.remove(fragment.selectedBucketItems.get(i));
    	}
    	// The adapter entry is removed last. The notify call then redraws the grid.
    	fragment.attachAdapter.remove(fragment.attachAdapter.getItem(attachIndex));
    	fragment.attachAdapter.notifyDataSetChanged();
    }

}
