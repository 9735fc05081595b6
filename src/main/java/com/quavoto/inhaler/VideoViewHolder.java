package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one row. Each view type fills only the fields its layout uses, and the
 * rest stay null.
 */
class VideoViewHolder {
    protected TextView title; //title
    protected TextView note; //time
    protected ImageView artwork; //artwork
    protected ImageView viewsIcon; //views icon
    protected ImageView commentsIcon; //comments icon
    protected ImageView privateMark; //private mark
    protected TextView viewsCount; //views count
    protected TextView commentsCount; //comment count
    protected TextView date; //upload date
    protected TextView moreButton; //more button for dividers
}
