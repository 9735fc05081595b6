/*
 * Opens the friends screen for the profile owner with the mutual flag set, in a floating activity
 * on tablets and the main fragment activity elsewhere.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class MutualFriendsClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	MutualFriendsClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		if (helper.isTablet(Lounge.context))
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		else
			intent = new Intent(fragment.getActivity(),
					MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
		intent.putExtra("uid", fragment.ownerId);
		// Without this flag the intent matches the one UserProfileClickListener builds.
		intent.putExtra("mutual", true);
		fragment.startActivity(intent);
	}
}
