/*
 * Holds the row views that AlbumListAdapter looks up once per inflated row and stores as that
 * row's tag.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.TextView;

import com.quavoto.views.SquareImageView;

class AlbumViewHolder
{
	protected TextView title;
	protected TextView subtitle;
	protected SquareImageView cover;
	protected View background;
}
