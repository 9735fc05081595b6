/*
 * Handles confirmation that one pending attachment should be removed. It lowers the per-kind and
 * total counters and hides the attachment strip when the total reaches zero. It then drops the
 * matching entry from the selected VK photos or the selected local bucket items, and finally
 * removes the item from attachAdapter. The item at position is read several times along the way,
 * so it has to be removed from the adapter last. Removing it earlier would make position point at
 * a different attachment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

class AttachmentRemoveListener implements DialogInterface.OnClickListener {
    final ExtendedPostFragment fragment;
    final int position;

    AttachmentRemoveListener(ExtendedPostFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int w) {
        // Types 0 and 6 both count against bucketAttachCount and type 2 against docAttachCount.
        // Any other type only lowers totalAttachCount.
        switch (((Attach) fragment.attachAdapter.getItem(position)).type) {
            case 0:
                fragment.bucketAttachCount--;
                break;
            case 6:
                fragment.bucketAttachCount--;
                break;
            case 2:
                fragment.docAttachCount--;
                break;
        }
        fragment.totalAttachCount--;
        if (fragment.totalAttachCount == 0) {
            fragment.attachScroll.setVisibility(View.GONE);
        }

        if (fragment.selectedPhotos != null) {
            // Photo attachments (type 1) are matched by Photo.pid against Attach.id.
            if (((Attach) fragment.attachAdapter.getItem(position)).type == Attach.TYPE_VK_PHOTO) {
                for (int i = 0; i < fragment.selectedPhotos.size(); i++) {
                    if (((Photo) fragment.selectedPhotos.get(i)).pid == ((Attach) fragment.attachAdapter.getItem(position)).id) {
                        fragment.selectedPhotos.remove(fragment.selectedPhotos.get(i));
                    }
                }
            }
        }
        if (fragment.selectedBucketItems != null) {
            if (((Attach) fragment.attachAdapter.getItem(position)).type == Attach.TYPE_LOCAL_PHOTO) {
                for (int i = 0; i < fragment.selectedBucketItems.size(); i++) {
                    // Bucket items are matched by id against Attach.id narrowed to int.
                    if (((BucketItem) fragment.selectedBucketItems.get(i)).id == (int) ((Attach) fragment.attachAdapter.getItem(position)).id) {
                        fragment.selectedBucketItems.remove(fragment.selectedBucketItems.get(i));
                    }
                }
            }
        }
        // The adapter item is removed by identity rather than by index, and the notify call then
        // redraws the strip without it.
        fragment.attachAdapter.remove(fragment.attachAdapter.getItem(position));
        fragment.attachAdapter.notifyDataSetChanged();

    }
}
