/*
 * Sets the dialog's shared role to "administrator" when its radio button becomes checked;
 * unchecking it changes nothing.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class AdministratorRoleListener implements CompoundButton.OnCheckedChangeListener
{
	AdministratorRoleListener(final AdminRightsDialog a)
	{
		owner = a;
	}
	final AdminRightsDialog owner;
	public void onCheckedChanged(final CompoundButton button, final boolean checked) 
	{
		if (checked) {
			owner.role = "administrator";
		}
	}
}
