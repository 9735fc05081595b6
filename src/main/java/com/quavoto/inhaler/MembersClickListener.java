package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class MembersClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	MembersClickListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
		// uid is ownerId unnegated. is_admin reads owner.group.is_admin, which needs the group loaded
		// first.
		intent.putExtra("uid", owner.ownerId);
		intent.putExtra("is_admin", owner.group.is_admin);
		owner.startActivity(intent);
	}
}
