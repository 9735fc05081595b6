/*
 * Opens the screen for editing the group's links, in a floating window on tablets and a
 * full-screen activity otherwise.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class EditLinksClickListener implements View.OnClickListener {
	final EditGroupFragment parent;

	EditLinksClickListener(EditGroupFragment editGroupFragment) {
		parent = editGroupFragment;
	}

	@Override
	public void onClick(View v) {
		if(helper.isTablet(Lounge.context)){
			Intent i = new Intent(parent.context, FloatingActivity.class);
			i.putExtra("fragment", 50);
			// Unlike the blacklist screen, this one gets the group id under "id", and no result is
			// requested.
			i.putExtra("id", parent.arguments.getLong("id"));
			parent.context.startActivity(i);
		}else{
			Intent i = new Intent(parent.context, MainFragmentActivity.class);
			i.putExtra("fragment", 50);
			i.putExtra("id", parent.arguments.getLong("id"));
			parent.context.startActivity(i);
		}
		
	}
}
