package com.quavoto.inhaler;

import android.view.View;

class AvatarClickListener4 implements View.OnClickListener { 
	
	final VkSingleMessageFragment fragment;
	
	AvatarClickListener4(VkSingleMessageFragment fragment) {
		this.fragment = fragment;
    }
	
    @Override
    public void onClick(View view) {
    	// Reads user_id when clicked. It is set only from the fragment arguments.
    	helper.launchProfileActivity(Lounge.context, fragment.user_id);
    }
}
