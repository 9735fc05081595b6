package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Always opens MainFragmentActivity with code 18, even in floating mode.
 */
class UserInfoClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	UserInfoClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
		intent.putExtra("uid", fragment.ownerId);
		fragment.startActivity(intent);
	}
}
