/*
 * Flips the row's check box on a click, so a tap anywhere on the row checks or unchecks it.
 */
package com.quavoto.inhaler;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	
	final FriendsAdapter adapter;
	final ViewHolder7 holder;
	
	CheckToggleListener(FriendsAdapter adapter, ViewHolder7 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	public void onClick(View v) { 
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
	}
}
