/*
 * Handles the confirm button of the remove-attachment dialog for a TopicFragment. It lowers the
 * fragment's per-kind and total attachment counters for the item at the stored position, and drops
 * matching entries from the fragment's selected VK photo or gallery item lists. It then removes
 * the item from attachAdapter. The position is captured when the dialog is built, so it must still
 * index the same adapter item when the button is pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

class RemoveAttachDialogListener implements DialogInterface.OnClickListener {
    final TopicFragment fragment;
    final int position;

    RemoveAttachDialogListener(TopicFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The item's type picks the counter to lower: types 0 and 6 both count as local images,
        // type 2 as documents, and any other type lowers only the total below.
        switch (((Attach) fragment.attachAdapter.getItem(position)).type) {
            case 0:
                // gallery
                fragment.localImageCount--;
                break;
            case 6:
                fragment.localImageCount--;
                break;
            case 2:

                fragment.docCount--;
                break;
        }
        // Updating total count
        fragment.attachCount--;
        // At zero the grid is hidden so no empty attachment strip stays on screen; the pickers and
        // fillFromTopic make it visible again.
        if (fragment.attachCount == 0) {
            fragment.attachGrid.setVisibility(View.GONE);
        }

        // Keeps selectedPhotos in step with the adapter by dropping any Photo whose pid equals the
        // attachment's id.
        if (fragment.selectedPhotos != null && ((Attach) fragment.attachAdapter.getItem(position)).type == Attach.TYPE_VK_PHOTO) {

            for (int h = 0; h < fragment.selectedPhotos.size(); h++) {

                if (((Photo) fragment.selectedPhotos.get(h)).pid == ((Attach) fragment.attachAdapter.getItem(position)).id) {
                    fragment.selectedPhotos.remove(fragment.selectedPhotos.get(h));
                }
            }
        }
        if (fragment.selectedBucketItems != null && ((Attach) fragment.attachAdapter.getItem(position)).type == Attach.TYPE_LOCAL_PHOTO) {

            for (int h = 0; h < fragment.selectedBucketItems.size(); h++) {

                // Gallery items hold an int id, so the attachment's id is narrowed to int before
                // comparing.
                if (((BucketItem) fragment.selectedBucketItems.get(h)).id == (int) ((Attach) fragment.attachAdapter.getItem(position)).id) {
                    fragment.selectedBucketItems.remove(fragment.selectedBucketItems.get(h));
                }
            }
        }
        // The adapter item is removed last because every step above reads it through position.
        fragment.attachAdapter.remove(fragment.attachAdapter.getItem(position));
        fragment.attachAdapter.notifyDataSetChanged();
    }
}
