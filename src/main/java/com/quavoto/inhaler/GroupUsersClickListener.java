/*
 * Opens the group's member list with admin mode and the group-users request flag set, choosing a
 * floating activity on tablets and the main fragment activity on phones.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupUsersClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	GroupUsersClickListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		if(helper.isTablet(Lounge.context))
			intent = new Intent(owner.getActivity(), FloatingActivity.class);
		else
			intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
		// gid carries ownerId negated, the same form the topics screen receives.
		intent.putExtra("gid", -owner.ownerId);
		intent.putExtra("as_admin", true);
		intent.putExtra("GET_GROUP_USERS", true);
		owner.startActivity(intent);
	}
}
