/*
 * Holds one grid cell's thumbnail and check mark views and the adapter position last bound to it.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;

@SuppressWarnings("unused")
class ViewHolder8
{
	final PhotoGridAdapter adapter;

	protected ImageView checkMark;
	protected ImageView thumbnail;
	protected int position;

	ViewHolder8(PhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}
}
