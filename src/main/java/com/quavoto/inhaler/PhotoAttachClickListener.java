package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

import java.io.Serializable;

class PhotoAttachClickListener implements View.OnClickListener {
    final PostCommentAdapter adapter;
    final com.perm.kate.api.o comment;
    final int position;

    PhotoAttachClickListener(PostCommentAdapter postCommentAdapter, com.perm.kate.api.o comment, int i) {
        adapter = postCommentAdapter;
        this.comment = comment;
        position = i;
    }

    /**
     * The adapter's shared lists are rebuilt on every tap, so they hold only this comment's
     * photos. The three lists stay parallel: index i in each refers to the same photo.
     */
    public void onClick(View v) {
        adapter.photoUrls.clear();
        adapter.photoIds.clear();
        adapter.photoOwnerIds.clear();
        for(int i = 0; i < comment.l.size(); i++){
            if(((com.perm.kate.api.e)comment.l.get(i)).a.equals("photo")){
                adapter.photoUrls.add(Photo.a(((com.perm.kate.api.e) comment.l.get(i)).b));
                adapter.photoIds.add(String.valueOf(((com.perm.kate.api.e) comment.l.get(i)).b.a));
                adapter.photoOwnerIds.add(String.valueOf(((com.perm.kate.api.e) comment.l.get(i)).b.e));
            }
        }
        Intent intent = new Intent(adapter.activity, VkImageViewerActivity.class);
        // The lists are ArrayLists, which are Serializable, so these casts hold. position selects
        // which photo the viewer opens.
        intent.putExtra("uids", (Serializable) adapter.photoOwnerIds);
        intent.putExtra("pids", (Serializable) adapter.photoIds);
        intent.putExtra("imagesURLs", (Serializable) adapter.photoUrls);
        intent.putExtra("position", position);
        adapter.activity.startActivity(intent);
    }
}
