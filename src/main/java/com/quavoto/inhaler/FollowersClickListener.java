/*
 * Opens the follower list for the profile owner, in a floating activity on tablets and in the main
 * fragment activity otherwise, with the users-list fragment code, LOAD_FOLLOWERS set and the
 * owner's uid.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class FollowersClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	FollowersClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		// The host activity depends only on helper.isTablet; the extras below are the same for
		// both hosts.
		if (helper.isTablet(Lounge.context))
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		else
			intent = new Intent(fragment.getActivity(),
					MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
		intent.putExtra("LOAD_FOLLOWERS", true);
		intent.putExtra("uid", fragment.ownerId);
		fragment.startActivity(intent);
	}
}
