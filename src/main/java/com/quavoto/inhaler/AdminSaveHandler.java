package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread after a successful save. It mirrors the result into group.contacts, then notifies
 * the listener.
 */
class AdminSaveHandler implements Handler.Callback 
{
	final SaveAdminClickListener owner;
	AdminSaveHandler(final SaveAdminClickListener a)
	{
		owner = a;
	}
	public boolean handleMessage(final Message msg) 
	{
		boolean replace=false;
		// Precondition: group and group.contacts are non-null.
		for (int i=0; i<owner.owner.group.contacts.size(); i++){
			com.perm.kate.api.GroupContact item = owner.owner.group.contacts.get(i);
			if (item.uid == owner.owner.userId)
			{
				if (owner.owner.isContact)
				{
					item.desc = owner.owner.note;
					replace=true;
				}
				else {
					owner.owner.group.contacts.remove(item);
					// Step back after remove so the element shifted into index i is not skipped.
					i--;
					replace=true;
				}
			}
		}
		// No existing entry: one is added only when the contact box was checked.
		if (!replace && owner.owner.isContact)
		{
			com.perm.kate.api.GroupContact contact=new com.perm.kate.api.GroupContact();
			contact.desc = owner.owner.note;
			contact.uid = owner.owner.userId;
			owner.owner.group.contacts.add(contact);
		}
		if (owner.owner.listener != null)
			owner.owner.listener.onUserChanged(owner.owner.user);

		return true;
	}

}
