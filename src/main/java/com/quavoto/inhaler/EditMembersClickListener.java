/*
 * Opens the group members editor with the fragment's full argument set, in a full-screen activity
 * on phones and a floating one on tablets.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class EditMembersClickListener implements View.OnClickListener {
	final EditGroupFragment fragment;

	EditMembersClickListener(EditGroupFragment editGroupFragment) {
		fragment = editGroupFragment;
	}

	@Override
	public void onClick(View v) {
		if(!helper.isTablet(Lounge.context)){
			Intent i = new Intent(fragment.context, MainFragmentActivity.class);
			i.putExtra("fragment", 51);
			// Copied after the screen code, so the edit fragment's removal of its own "fragment"
			// key keeps this code intact.
			i.putExtras(fragment.arguments);
			fragment.startActivityForResult(i, Const.REQUEST_CODE_REFRESH_NEWS);
		}else{
			Intent i = new Intent(fragment.context, FloatingActivity.class);
			i.putExtra("fragment", 51);
			i.putExtras(fragment.arguments);
			fragment.startActivityForResult(i, Const.REQUEST_CODE_REFRESH_NEWS);
		}
		
	}
}
