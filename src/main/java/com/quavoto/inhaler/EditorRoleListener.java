/*
 * Sets the dialog's shared role to "editor" when its radio button becomes checked; unchecking it
 * changes nothing.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class EditorRoleListener implements CompoundButton.OnCheckedChangeListener
{
	EditorRoleListener(final AdminRightsDialog a)
	{
		owner = a;
	}
	final AdminRightsDialog owner;
	public void onCheckedChanged(final CompoundButton button, final boolean checked) 
	{
		if (checked) {
			owner.role = "editor";
		}
	}
}
