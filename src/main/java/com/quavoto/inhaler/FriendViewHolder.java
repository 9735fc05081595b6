/*
 * Plain holder for one friend row's five text views and its photo view, with no behaviour of its
 * own.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder {
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView countView;
    protected TextView statusView;
    protected TextView noteView;
    protected ImageView photoView;

}
