package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Uses the key "user_id", not "uid", and reads profile.uid, which must be loaded.
 */
class UserDetailsClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;

	UserDetailsClickListener(ProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent myIntent = new Intent(fragment.context,
				MainFragmentActivity.class);
		myIntent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
		myIntent.putExtra("user_id", fragment.profile.uid);
		fragment.startActivity(myIntent);
	}
}
