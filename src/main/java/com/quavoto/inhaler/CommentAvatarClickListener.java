package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the user page for comment.from_id when the avatar is tapped. The adapter is stored but not
 * read.
 */
class CommentAvatarClickListener implements View.OnClickListener {
    final PostCommentAdapter adapter;
    final com.perm.kate.api.Comment comment;

    CommentAvatarClickListener(PostCommentAdapter postCommentAdapter, com.perm.kate.api.Comment comment) {
        adapter = postCommentAdapter;
        this.comment = comment;
    }

    public void onClick(View v) {
        helper.launchProfileActivity(Lounge.context, comment.from_id);
    }
}
