/*
 * Sets the dialog's shared role to "moderator" when its radio button becomes checked; unchecking
 * it changes nothing.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ModeratorRoleListener implements CompoundButton.OnCheckedChangeListener
{
	ModeratorRoleListener(final AdminRightsDialog a)
	{
		owner = a;
	}
	final AdminRightsDialog owner;
	public void onCheckedChanged(final CompoundButton button, final boolean checked) 
	{
		if (checked) {
			owner.role = "moderator";
		}
	}
}
