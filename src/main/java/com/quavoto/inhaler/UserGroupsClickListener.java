package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Always opens MainFragmentActivity with code 11, even in floating mode.
 */
class UserGroupsClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	UserGroupsClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
		intent.putExtra("uid", fragment.ownerId);
		fragment.startActivity(intent);
	}
}
