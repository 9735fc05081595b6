/*
 * Shows the contact fields while the checkbox is checked and removes them from the layout
 * otherwise. The listener is attached before the pre-fill loop, so an existing contact opens with
 * the fields visible.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

class ContactsVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
	ContactsVisibilityListener(final AdminRightsDialog a, final ViewGroup b)
	{
		owner = a;
		contacts = b;
	}
	final AdminRightsDialog owner;
	final ViewGroup contacts;
	public void onCheckedChanged(final CompoundButton button, final boolean checked) 
	{
		contacts.setVisibility(checked ? View.VISIBLE : View.GONE);
	}
}
