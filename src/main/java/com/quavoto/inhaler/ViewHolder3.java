/*
 * Holder for one row's title text, square photo and icon views.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.views.SquareImageView;

class ViewHolder3 {
    protected TextView title;
    protected SquareImageView photo;
    protected ImageView icon;
}
