/*
 * On a tap, rebuilds the adapter's three shared photo lists from one comment's photo attachments
 * and opens VkImageViewerActivity at the tapped position. The lists are cleared first, so they
 * hold only this comment's photos. The same index in each list refers to the same photo: its
 * largest URL, its pid and its owner id.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

import java.io.Serializable;

class PhotoAttachClickListener implements View.OnClickListener {
    final PostCommentAdapter adapter;
    final com.perm.kate.api.Comment comment;
    final int position;

    PhotoAttachClickListener(PostCommentAdapter postCommentAdapter, com.perm.kate.api.Comment comment, int i) {
        adapter = postCommentAdapter;
        this.comment = comment;
        position = i;
    }

    public void onClick(View v) {
        adapter.photoUrls.clear();
        adapter.photoIds.clear();
        adapter.photoOwnerIds.clear();
        for(int i = 0; i < comment.attachments.size(); i++){
            if(comment.attachments.get(i).type.equals("photo")){
                adapter.photoUrls.add(Photo.getMaximumPhotoURL(comment.attachments.get(i).photo));
                adapter.photoIds.add(String.valueOf(comment.attachments.get(i).photo.pid));
                adapter.photoOwnerIds.add(String.valueOf(comment.attachments.get(i).photo.oid));
            }
        }
        Intent intent = new Intent(adapter.activity, VkImageViewerActivity.class);
        // The three lists go into the intent as Serializable extras under the keys uids, pids and
        // imagesURLs, next to the tapped position.
        intent.putExtra("uids", (Serializable) adapter.photoOwnerIds);
        intent.putExtra("pids", (Serializable) adapter.photoIds);
        intent.putExtra("imagesURLs", (Serializable) adapter.photoUrls);
        intent.putExtra("position", position);
        adapter.activity.startActivity(intent);
    }
}
