/*
 * Opens the group information editor with all of the edit fragment's arguments, in a full-screen
 * activity on phones and a floating one on tablets.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class EditInfoClickListener implements View.OnClickListener {
	final EditGroupFragment parent;

	EditInfoClickListener(EditGroupFragment editGroupFragment) {
		parent = editGroupFragment;
	}

	@Override
	public void onClick(View v) {
		if(!helper.isTablet(Lounge.context)){
			Intent i = new Intent(parent.context, MainFragmentActivity.class);
			i.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_EDITOR);
			i.putExtras(parent.arguments);
			// Started through the fragment, so the result comes back to its onActivityResult under
			// the refresh request code.
			parent.startActivityForResult(i, Const.REQUEST_CODE_REFRESH_NEWS);
		}else{
			Intent i = new Intent(parent.context, FloatingActivity.class);
			i.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_EDITOR);
			i.putExtras(parent.arguments);
			parent.startActivityForResult(i, Const.REQUEST_CODE_REFRESH_NEWS);
		}
		
	}
}
