package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class UserOpenClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	UserOpenClickListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(owner.context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
		// user_id is group.gid negated, not ownerId. owner.group must be non-null when clicked.
		intent.putExtra("user_id", -owner.group.gid);
		owner.startActivity(intent);
	}
}
