/*
 * Holds the image view and the last bound position for one recycled sticker cell.
 */
package com.quavoto.views;

import android.widget.ImageView;

class StickerHolder
{
	protected ImageView image;
	protected int position;
	final StickerAdapter adapter;

	StickerHolder(StickerAdapter adapter)
	{
		this.adapter = adapter;
	}
}
