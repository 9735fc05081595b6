/*
 * Handles the dialog confirmation that removes one attachment from the fragment's attachment grid.
 * It reads the item at position from attachAdapter, lowers the matching counter and attachCount,
 * and drops entries with the same id from photos or bucketItems. Only then does it remove the item
 * from the adapter. Every step before that reads the adapter item, so the adapter removal must
 * stay last.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.utils.Attach;

class AttachRemoveListener implements DialogInterface.OnClickListener {
    final  VkExtendedPostFragment fragment;
    final int position;

    AttachRemoveListener(VkExtendedPostFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (((Attach) fragment.attachAdapter.getItem(position)).type) {
            case 0:
                fragment.photoCount--;
                break;
            case 2:
                fragment.docCount--;
                break;
            case 6:
                fragment.photoCount--;
                break;
            default:
                break;
        }
        fragment.attachCount--;
        // The grid is hidden when the last attachment goes; for example, attachCount 1 becomes 0
        // here.
        if (fragment.attachCount == 0)
            fragment.attachGrid.setVisibility(View.GONE);
        if ((fragment.photos != null) && (((Attach) fragment.attachAdapter.getItem(position)).type == 1)) {
            for (int i = 0; i < fragment.photos.size(); i++) {
                if (fragment.photos.get(i).a == ((Attach) fragment.attachAdapter.getItem(position)).id) {
                    fragment.photos.remove(fragment.photos.get(i));
                }
            }
        }
        if ((fragment.bucketItems != null) && (((Attach) fragment.attachAdapter.getItem(position)).type == 0)) {
            for (int i = 0; i < fragment.bucketItems.size(); i++) {
                // The attachment id is cast to int before it is compared with imageId.
                if (fragment.bucketItems.get(i).imageId == (int) ((Attach) fragment.attachAdapter.getItem(position)).id) {
                    fragment.bucketItems.remove(fragment.bucketItems.get(i));
                }
            }
        }
        fragment.attachAdapter.remove(fragment.attachAdapter.getItem(position));
        fragment.attachAdapter.notifyDataSetChanged();
    }
}
