/*
 * On click, opens the profile screen for the repost's repostId through the helper.
 */
package com.quavoto.inhaler;

import android.view.View;

class ViewClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	ViewClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		helper.launchProfileActivity(v.getContext(), fragment.repost.repostId);

	}

}
