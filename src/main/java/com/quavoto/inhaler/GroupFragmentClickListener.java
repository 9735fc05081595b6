package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Opens fragment 11 for this group; clicks assume activity.group is already loaded, since group.is_admin
 * is read.
 */
class GroupFragmentClickListener implements View.OnClickListener {
	   final GroupActivity activity;
	   
	   GroupFragmentClickListener(GroupActivity activity) {
	        this.activity = activity;
	    }

	@Override
	public void onClick(View v) {
													Intent int_fragment=new Intent(activity.context,MainFragmentActivity.class);  
													int_fragment.putExtra("fragment",Const.FRAGMENT_CODE_VIDEOS);
													int_fragment.putExtra("uid",activity.uid);
													// Throws if the wall load never filled
													// activity.group.
													int_fragment.putExtra("is_admin",activity.group.is_admin);
													activity.startActivity(int_fragment);
	}

}
