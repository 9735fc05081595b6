/*
 * Opens VkDialogActivity for a side-menu user item, passing its id, its photo and its title split
 * on whitespace into first and last names; any exception thrown while doing so is ignored.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class UserClickListener implements View.OnClickListener{

	final SidemenuAdapter adapter;
	final SidemenuItem item;
	
	UserClickListener(SidemenuAdapter adapter, SidemenuItem item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		try{
			Intent i = new Intent(adapter.activity, VkDialogActivity.class);
			i.putExtra("user_id", item.userId);
			// For example, "Ann Lee Smith" gives first name "Ann" and last name "Lee", and a
			// single word gives an empty last name.
			String[] nameParts = item.title.split("\\s+");
			i.putExtra("first_name", nameParts[0]);
			i.putExtra("last_name", nameParts.length > 1 ? nameParts[1] : "");
			i.putExtra("user_photo", item.photoUrl);
			adapter.activity.startActivity(i);
		}catch(Exception e){}
	}
}
