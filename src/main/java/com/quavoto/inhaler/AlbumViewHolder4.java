/*
 * Holds the child views of one album row, stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder4
{
	protected int position;
	protected TextView photosCountView;
	protected TextView titleView;
	protected ImageView imageView;
	protected ImageView secureImageView;
	protected TextView selectionCounter;
}
