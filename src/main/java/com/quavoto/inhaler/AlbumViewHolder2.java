/*
 * Caches the views of one album cell; AlbumsAdapter.getView fills it once per inflated cell and
 * then reuses it through the view tag.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder2
{
    protected TextView photosCount;
    protected TextView title;
    protected TextView selectionCounter;
    protected ImageView coverImage;
    protected ImageView artIcon;
    protected ImageView secureIcon;
}
