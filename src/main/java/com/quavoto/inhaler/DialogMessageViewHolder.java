/*
 * Caches the child views of one inflated message row, so getView can rebind a recycled row without
 * repeating findViewById; one instance is stored as the row's tag.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoto.views.MessageView;

class DialogMessageViewHolder {
    // Views
    protected TextView leftDate;
    protected TextView rightDate;

    protected View leftLayout;
    protected View rightLayout;
    protected View backgroundLayout;

    protected RelativeLayout leftBubble;
    protected ViewGroup rightBubble;

    protected ImageView leftAvatar;
    protected ImageView rightAvatar;

    protected ProgressBar itemProgress;

    protected ProgressBar leftAttachProgress;
    protected ProgressBar rightAttachProgress;

    protected ViewGroup leftMessageLayout;
    protected ViewGroup rightMessageLayout;

    /**
     * Not found by id: both are created in code and added to the matching message layout, and the
     * right one runs in invert mode.
     */
    protected MessageView leftMessageView;
    protected MessageView rightMessageView;
}
