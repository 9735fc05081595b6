/*
 * Opens the page whose id getView stored as the clicked view's Long tag, either the post author or
 * the signer: a negative id opens a group, any other a profile.
 */
package com.quavoto.inhaler;

import android.view.View;

class AvatarClickListener3 implements View.OnClickListener {

	final WallPostAdapter2 adapter;
	
	AvatarClickListener3(WallPostAdapter2 parent){
		adapter=parent;
	}

	@Override
	public void onClick(View v) {
		try{
            Long userId=(Long)v.getTag();
            // tags image in viewholder set earlier
            if(userId < 0L)
            	helper.launchGroupActivity(v.getContext(), userId);
            else
            	helper.launchProfileActivity(v.getContext(), userId);
		} catch (Exception ex){}
	}
	
}
