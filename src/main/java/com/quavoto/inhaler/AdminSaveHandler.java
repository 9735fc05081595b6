package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread after a successful save. It mirrors the result into group.I, then notifies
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
		// Precondition: group and group.I are non-null.
		for (int i=0; i<owner.owner.group.I.size(); i++){
			com.perm.kate.api.r item = (com.perm.kate.api.r) owner.owner.group.I.get(i);
			if (item.a == owner.owner.userId)
			{
				if (owner.owner.isContact)
				{
					item.b = owner.owner.note;
					replace=true;
				}
				else {
					owner.owner.group.I.remove(item);
					// Step back after remove so the element shifted into index i is not skipped.
					i--;
					replace=true;
				}
			}
		}
		// No existing entry: one is added only when the contact box was checked.
		if (!replace && owner.owner.isContact)
		{
			com.perm.kate.api.r contact=new com.perm.kate.api.r();
			contact.b = owner.owner.note;
			contact.a = owner.owner.userId;
			owner.owner.group.I.add(contact);
		}
		if (owner.owner.listener != null)
			owner.owner.listener.onUserChanged(owner.owner.user);

		return true;
	}

}
