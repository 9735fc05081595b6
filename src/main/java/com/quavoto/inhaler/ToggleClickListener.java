/*
 * Opens the profile screen for a positive repost.repostLikeId. Zero or negative values open the
 * group screen with the same id.
 */
package com.quavoto.inhaler;

import android.view.View;

class ToggleClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	ToggleClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.repost.repostLikeId > 0)
			helper.launchProfileActivity(v.getContext(), fragment.repost.repostLikeId);
		else
			helper.launchGroupActivity(v.getContext(), fragment.repost.repostLikeId);

	}

}
