/*
 * Opens the profile screen for a positive post.likeId. Zero or negative ids open the group screen
 * with the same value.
 */
package com.quavoto.inhaler;

import android.view.View;

class LikeToggleClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	LikeToggleClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.post.likeId > 0)
			helper.launchProfileActivity(v.getContext(), fragment.post.likeId);
		else
			helper.launchGroupActivity(v.getContext(), fragment.post.likeId);

	}

}
