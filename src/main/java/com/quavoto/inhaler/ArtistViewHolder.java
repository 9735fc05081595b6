/*
 * Holds one artist row's title and cover views, cached on a reusable row.
 */
package com.quavoto.inhaler;

import android.widget.TextView;

import com.quavoto.views.SquareImageView;

class ArtistViewHolder {
	protected TextView title;
	protected SquareImageView cover;
}
