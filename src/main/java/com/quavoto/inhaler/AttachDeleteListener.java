/*
 * Removes one pending attachment from the conversation's attachment strip when its delete dialog
 * is confirmed. It lowers the counter for the attachment's kind and the total, and hides the grid
 * once the total reaches zero. It then drops the matching entry from the selected VK photos or the
 * selected local buckets, and only after that removes the item from the adapter.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

import com.perm.kate.api.Photo;
import com.perm.utils.Attach;

class AttachDeleteListener implements DialogInterface.OnClickListener {
    final ConversationFragment activity;
    final int position;

    AttachDeleteListener(ConversationFragment activity,
                         int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Attach attach = (Attach) activity.attachAdapter.getItem(position);

        // Types 0 and 6 both count as local images and type 2 counts as a document; any other type
        // changes only the total below.
        switch (attach.type) {
            case 0:
                activity.localImageCount--;
                break;
            case 2:
                activity.documentCount--;
                break;
            case 6:
                activity.localImageCount--;
                break;
        }

        activity.totalAttachCount--;

        if (activity.totalAttachCount == 0) {
            activity.attachGrid.setVisibility(View.GONE);
        }

        // Type 1 entries are matched against Photo.pid by id. Type 0 entries are matched against
        // imageId by id cast to int.
        if (activity.selectedPhotos != null && ((Attach) activity.attachAdapter.getItem(position)).type == Attach.TYPE_VK_PHOTO) {
            for (int i = 0; i < activity.selectedPhotos.size(); i++) {
                if (((Photo) activity.selectedPhotos.get(i)).pid == ((Attach) activity.attachAdapter.getItem(position)).id)
                    activity.selectedPhotos.remove(activity.selectedPhotos.get(i));
            }
        }

        if (activity.selectedBuckets != null && ((Attach) activity.attachAdapter.getItem(position)).type == Attach.TYPE_LOCAL_PHOTO) {
            for (int i = 0; i < activity.selectedBuckets.size(); i++) {
                if (((BucketItem) activity.selectedBuckets.get(i)).imageId == (int) ((Attach) activity.attachAdapter.getItem(position)).id)
                    activity.selectedBuckets.remove(activity.selectedBuckets.get(i));
            }
        }

        // Removal comes last because the checks above re-read getItem(position); removing first
        // would shift a different item into that position.
        activity.attachAdapter.remove(attach);
        activity.attachAdapter.notifyDataSetChanged();
    }
}
