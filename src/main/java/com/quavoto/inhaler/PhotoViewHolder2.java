/*
 * Holds a grid cell's photo and check-mark views, so PhotoAdapter looks them up only once per
 * inflated cell.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;

class PhotoViewHolder2
{
    protected ImageView checkView;
    protected ImageView photoView;
}
