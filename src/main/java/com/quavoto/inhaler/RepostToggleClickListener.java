/*
 * Opens the profile screen for a positive post.shareLikeId. Zero or negative values open the group
 * screen with the same id.
 */
package com.quavoto.inhaler;

import android.view.View;

class RepostToggleClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	RepostToggleClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.post.shareLikeId > 0)
			helper.launchProfileActivity(v.getContext(), fragment.post.shareLikeId);
		else
			helper.launchGroupActivity(v.getContext(), fragment.post.shareLikeId);

	}

}
