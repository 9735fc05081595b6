/*
 * Caches the child views of one side-menu row together with its owning adapter, so a recycled row
 * can be rebound without repeating view lookups.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class SideMenuViewHolder {
	final SidemenuAdapter adapter;
	protected TextView title;
	protected TextView counter;
	protected ImageView icon;
	protected View selectedLayout;
	protected View backgroundLayout;
	protected ImageView dragHandle;
	protected View contentLayout;
	protected View divider;
	protected View counterBackground;
	protected ImageButton button;
	
	SideMenuViewHolder(SidemenuAdapter adapter){
		this.adapter = adapter;
	}
}
