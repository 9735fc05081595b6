/*
 * Opens a profile for the repost's source when fromId or groupId is positive, preferring any
 * nonzero groupId. Otherwise it only writes the nonzero groupId, or else fromId, to the debug log.
 */
package com.quavoto.inhaler;

import android.view.View;

class CounterClickListener implements View.OnClickListener
{

	final VkExtendedPostFragment fragment;

	CounterClickListener(VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.repost.fromId > 0 || fragment.repost.groupId > 0) {
			if (fragment.repost.groupId != 0)
				helper.launchProfileActivity(v.getContext(), fragment.repost.groupId);
			else
				helper.launchProfileActivity(v.getContext(), fragment.repost.fromId);
		} else if (fragment.repost.groupId != 0)
			helper.WriteDebug(fragment.repost.groupId);
		else
			helper.WriteDebug(fragment.repost.fromId);

	}

}
