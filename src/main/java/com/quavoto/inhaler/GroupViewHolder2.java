/*
 * Caches one inflated row's image, name, note and checkbox views, which are found once at
 * inflation and reused on every later bind.
 */
package com.quavoto.inhaler;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder2 {
	
	final GroupAdapter adapter;
	protected ImageView imageView;
	protected TextView nameView;
	protected TextView noteView;
	protected CheckBox checkBox;
	
	GroupViewHolder2(GroupAdapter adapter) {
		this.adapter = adapter;
	}

}
