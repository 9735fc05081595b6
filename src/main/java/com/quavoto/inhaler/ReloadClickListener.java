/*
 * On click, calls the fragment's sharePost with its ownerId, unboxed to a long, and its postId.
 */
package com.quavoto.inhaler;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	ReloadClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		
		fragment.sharePost(fragment.ownerId.longValue(), fragment.postId);

	}

}
