/*
 * Opens the albums list in the main fragment activity for ownerId, passing the group's admin flag,
 * so owner.group must be loaded before a click.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OwnerProfileClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;

	OwnerProfileClickListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
		intent.putExtra("uid", owner.ownerId);
		intent.putExtra("is_admin", owner.group.is_admin);
		owner.startActivity(intent);
	}
}
