/*
 * Adds a group's name to a notification intent, looked up through service.apiClient, which is
 * created first if it is null. It then hands the intent to service.handleMessage. As a Runnable it
 * can be posted to whatever thread the caller chooses.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.content.Intent;

import com.perm.kate.api.Group;
import com.perm.kate.api.Api;

class GroupIntentRunnable implements Runnable
{
	final GCMIntentService service;
	final Intent intent;
	final Long groupId;
	final Context context;

	GroupIntentRunnable(GCMIntentService service, Long groupId, Intent intent, Context context)
	{
		this.service = service;
		this.groupId = groupId;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run()
	{
		try
		{
			Group group = null;
			try
			{
				if (service.apiClient == null) service.apiClient = new Api(Account.access_token, Const.API_ID);
				// The lookup uses the negated id, so a groupId of -42 requests group 42; a failed
				// lookup is only printed, and the intent is still handled without a first_name.
				group = service.apiClient.getGroupById(Long.valueOf(-groupId.longValue()), (String) null, (String) null);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			if (group != null) intent.putExtra("first_name", group.name);
			// Zero sender ids and a one-space last name are set whether or not the lookup
			// succeeded.
			intent.putExtra("last_name", " ");
			intent.putExtra("uid", "0");
			intent.putExtra("from_id", "0");
			intent.putExtra("from", "0");
			
			service.handleMessage(context, intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
