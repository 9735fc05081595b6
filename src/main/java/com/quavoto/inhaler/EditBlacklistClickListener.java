/*
 * Opens the banned-members screen for the group being edited when its row is tapped, in a floating
 * window on tablets and a full-screen activity otherwise.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class EditBlacklistClickListener implements View.OnClickListener {
	final EditGroupFragment fragment;

	EditBlacklistClickListener(EditGroupFragment editGroupFragment) {
		fragment = editGroupFragment;
	}

	@Override
	public void onClick(View v) {
		if(helper.isTablet(Lounge.context)){
			Intent i = new Intent(fragment.context, FloatingActivity.class);
			i.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_BANNED);
			// The group id travels under "gid" and is read from the fragment's "id" argument.
			i.putExtra("gid", fragment.arguments.getLong("id"));
			fragment.context.startActivity(i);
		}else{
			Intent i = new Intent(fragment.context, MainFragmentActivity.class);
			i.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_BANNED);
			i.putExtra("gid", fragment.arguments.getLong("id"));
			fragment.context.startActivity(i);
		}
		
	}
}
