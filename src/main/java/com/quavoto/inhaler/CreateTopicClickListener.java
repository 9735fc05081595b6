/*
 * Opens the topics screen for the group, in a floating activity on tablets and the main fragment
 * activity otherwise.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class CreateTopicClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	CreateTopicClickListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		if(!helper.isTablet(Lounge.context))
			intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
		else
			intent = new Intent(owner.getActivity(), FloatingActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_TOPICS);
		// gid is sent as ownerId negated, and is_admin and can_create_topic come from owner.group,
		// which must be loaded before a click.
		intent.putExtra("gid", -owner.ownerId);
		intent.putExtra("is_admin", owner.group.is_admin);
		intent.putExtra("can_create_topic", owner.group.can_create_topic);
		owner.startActivity(intent);
	}
}
