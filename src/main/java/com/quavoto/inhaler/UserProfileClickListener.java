package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Floating mode picks FloatingActivity, otherwise MainFragmentActivity. The uid is ownerId, not
 * profile.a.
 */
class UserProfileClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	UserProfileClickListener(ProfileFragment fragment)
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
		fragment.startActivity(intent);
	}
}
