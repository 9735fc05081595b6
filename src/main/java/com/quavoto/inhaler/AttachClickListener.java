package com.quavoto.inhaler;

import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.Photo;

/**
 * Toggles one photo's selection. photo.checked, the check mark and the fragment's selection are changed
 * together.
 */
class AttachClickListener
        implements android.view.View.OnClickListener
{
    final PhotoAdapter adapter;
    final Photo photo;
    final PhotoViewHolder2 holder;

    AttachClickListener(PhotoAdapter adapter, Photo photo, PhotoViewHolder2 holder)
    {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // Deselecting is always allowed, whatever the limits.
        if (photo.checked)
        {
            photo.checked = false;
            holder.checkView.setVisibility(View.GONE);
            adapter.attachments.removeSelectedPhoto(photo);
            return;
        }
        // Both counts must be below attachLimit. With a limit of 10 and totalAttachCount at 10,
        // nothing more can be added.
        if (adapter.attachments.selectedCount < adapter.attachments.attachLimit &&
                adapter.attachments.totalAttachCount < adapter.attachments.attachLimit)
        {
            photo.checked = true;
            holder.checkView.setVisibility(View.VISIBLE);
            adapter.attachments.addSelectedPhoto(photo);
            return;
        }
        else
        {
            // Limits of 10 or more use R.string.maxattach, and smaller limits use max_attach_2.
            Toast.makeText(adapter.activity, adapter.attachments.attachLimit >= 10 ? R.string.maxattach : R.string.max_attach_2, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
