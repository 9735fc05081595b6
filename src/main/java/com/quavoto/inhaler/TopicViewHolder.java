/*
 * Holds one topic row's child views, found once when the row is inflated and reused when
 * TopicListAdapter recycles it.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {
    protected TextView title;
    protected TextView userMessage;
    protected TextView note;
    protected TextView userName;
    protected TextView updatedTime;
    protected ImageView avatar;
    protected ImageView pin;
}
