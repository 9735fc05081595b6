/*
 * Per-row cache of the child views of a comment row. PostCommentAdapter.getView fills it once when
 * it inflates a new row and stores it in the row's tag, so recycled rows skip findViewById. The
 * attachment containers keep the child views added to them across later reuses of the row.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.MyTextView;

class CommentViewHolder {
    protected TextView name;
    protected TextView date;
    protected MyTextView message;
    protected TextView online;
    protected ImageView avatar;
    protected ImageView likeImage;
    protected TextView likeCount;
    protected View likeLayout;
    protected ViewGroup photoAttachment;
    protected View attachmentsLayout;
    protected View photoScrollView;
    protected View videoScrollView;
    protected ViewGroup audioAttachment;
    protected ViewGroup videoAttachment;
    protected ViewGroup docAttachment;
    protected ViewGroup linkAttachment;
    protected View linkView;
    protected TextView replyText;
}
