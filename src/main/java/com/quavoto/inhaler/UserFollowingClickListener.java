package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Code 15 with ownerId. The activity follows floating mode, as in the profile listener.
 */
class UserFollowingClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	UserFollowingClickListener(ProfileFragment fragment)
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
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
		intent.putExtra("uid", fragment.ownerId);
		fragment.startActivity(intent);
	}
}
