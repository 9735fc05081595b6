/*
 * On click, opens the profile screen for the post's author id through the helper.
 */
package com.quavoto.inhaler;

import android.view.View;

class MoreOptionsClickListener2 implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	MoreOptionsClickListener2( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		helper.launchProfileActivity(v.getContext(), fragment.post.author);

	}

}
