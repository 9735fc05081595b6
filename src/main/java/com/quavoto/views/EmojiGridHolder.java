/*
 * Holds the icon view and the last bound position for one recycled emoji grid cell.
 */
package com.quavoto.views;

import android.widget.ImageView;

class EmojiGridHolder
{
	protected int position;
	protected ImageView icon;
	final EmojiGridAdapter adapter;

	EmojiGridHolder(EmojiGridAdapter adapter)
	{
		this.adapter = adapter;
	}
}
