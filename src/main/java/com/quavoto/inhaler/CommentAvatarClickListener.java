package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the user page for comment.b_3 when the avatar is tapped. The adapter is stored but not
 * read.
 */
class CommentAvatarClickListener implements View.OnClickListener {
    final PostCommentAdapter adapter;
    final com.perm.kate.api.o comment;

    CommentAvatarClickListener(PostCommentAdapter postCommentAdapter, com.perm.kate.api.o comment) {
        adapter = postCommentAdapter;
        this.comment = comment;
    }

    public void onClick(View v) {
        Utils.openUserPage(comment.b_3);
    }
}
