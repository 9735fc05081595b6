/*
 * Holds the four views of one photo row so PhotoListAdapter looks them up once per inflated row.
 */
package com.quavoto.inhaler;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class PhotoViewHolder {
	protected TextView note;
	protected ImageView image;
	protected TextView description;
	protected ImageButton moreButton;
}
