package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.User;
import com.perm.kate.api.ai;
import com.perm.kate.api.l;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Handles one incoming message. In the background it resolves the sender or chat; on the main
 * thread it stores the message and queues a notification. Args are peer id, message id and text.
 */
class DialogLoadTask extends AsyncTask
{
	final GCMIntentService service;
	Long peerId;
	Long messageId;
	User user;
	String text;
	Long userId;
	ArrayList chatUsers;
	String chatTitle;
	boolean success = true;
	Boolean isChat = false;

	DialogLoadTask(GCMIntentService service)
	{
		this.service = service;
	}

	protected Void fetchDialog(Object... args)
	{
		boolean isNew = true;
		peerId = (Long) args[0];
		messageId = (Long) args[1];
		text = (String) args[2];
		
		// Negative peer ids are moved above 1000000000: -5 becomes 1000000005.
		if (peerId < 0)
		{
			peerId = -peerId + 1000000000L;
		}
		
		// Peer ids above 2000000000 are chats
		if (peerId > 2000000000L)
		{
			isChat = true;
		}
		if (isChat)
		{
			chatUsers = new ArrayList();
		}

		try
		{
			if (!isChat)
			{
				// An existing dialog gets the new text and id. The unread counter rises only on
				// its first unread message.
				for (int i=0; i < Session2.messages.size(); i++)
				{
					ai message = (ai) Session2.messages.get(i);
					
					if (message.b_3 == peerId.longValue() && message.k == 0)
					{
						user = new User();
						user.c = message.o;
						user.d = message.p;
						user.j = message.m;

						message.f = text;
						message.d = messageId;
						message.h = false;
						message.g = false;
						if (message.C == 0) Session2.unreadCounter++;
						message.C++;
						// This is a swap, not a move: the former first entry goes to position i.
						Collections.swap(Session2.messages, i, 0);
						isNew = false;
						break;
					}
				}

				// The sender is looked up in dialogs, then friends, then cached users, and only
				// then over the network.
				if (isNew)
				{
					for (int i=0; i < Session2.friends.size(); i++)
					{
						if (((User) Session2.friends.get(i)).a == peerId.longValue())
						{
							user = (User) Session2.friends.get(i);
							isNew = false;
							break;
						}
					}
				}

				if (isNew)
				{
					for (int i=0; i < Session2.users.size(); i++)
					{
						if (((User) Session2.users.get(i)).a == peerId.longValue())
						{
							user = (User) Session2.users.get(i);
							isNew = false;
							break;
						}
					}
				}

				if (isNew)
				{
					user = service.apiClient.a(peerId, (String) null);
				}
				
				if (user != null) Session2.users.add(user);
			}
			else
			{
				// The chat id is the peer id minus 2000000000: 2000000007 gives chat 7.
				JSONObject jo = service.apiClient.m(Long.valueOf(peerId - 2000000000L), messageId);
				JSONObject jchat = jo.optJSONObject("chat");
				l chat = l.a(jchat);
				// This is -1 when the response has no user_id.
				userId = jo.optLong("user_id", -1L);

				chatUsers = chat.e;
				chatTitle = chat.d;
			}

		}
		catch (Exception ex)
		{
			success = false;
			Utils.logError("can't get dialogs. " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Runs on the main thread. After a failed fetch nothing is stored or notified.
	 */
	protected void showDialog(Void v)
	{
		super.onPostExecute(v);
		
		try
		{
			if (success)
			{
				ai msg = new ai();
				
				if (!isChat)
				{
					msg.o = user.c;
					msg.p = user.d;
					msg.m = user.j;
					msg.i = user.g;
					msg.b_3 = peerId;
				}
				else
				{
					for (int i=0; i < chatUsers.size(); i++)
					{
						Utils.logError(((User)chatUsers.get(i)).c);
						// The current user is left out of the participant lists.
						if (((User)chatUsers.get(i)).a != Session2.currentUserId) 
						{
							msg.l.add(Long.valueOf(((User)chatUsers.get(i)).a));
							msg.x.add(((User)chatUsers.get(i)).i);
						}
					}
					
					msg.k = peerId - 2000000000L;
					msg.t = true;
					msg.b_3 = userId;
				}

				msg.h = msg.b_3 == Session2.currentUserId;
				msg.f = text;
				msg.d = messageId;
				msg.g = false;
				// Stored in Unix seconds.
				msg.a = System.currentTimeMillis() / 1000L;
				msg.e_3 = chatTitle;

				// No notification is queued when the peer is the current user.
				if (!peerId.equals(Session2.currentUserId))
				{
					NotificationHelper.addPendingMessage(msg, service.context);
				}

				msg.E = true;

				boolean isNew;
				
				if (!isChat)
				{
					// Peers with loaded history are deduplicated by message id. New messages go to
					// the front, and the list is capped at 25 by dropping the last entry.
					if (Session2.userMessages.containsKey(peerId))
					{
						ArrayList<ai> list = (ArrayList<ai>) Session2.userMessages.get(peerId);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).d == msg.d)
							{
								isNew = false;
								break;
							}
						}
						if (isNew)
						{
							if (list.size() >= 25)
							{
								list.remove(list.size()-1);
							}
							list.add(0, msg);
						}
						return;
					}
					else
					{
						// Peers without loaded history collect messages in arrival order, with no
						// cap.
						if (!Session2.newUserMessages.containsKey(peerId))
						{
							ArrayList<ai> list = new ArrayList<ai>();
							Session2.newUserMessages.put(peerId, list);
						}

						ArrayList<ai> list = (ArrayList<ai>) Session2.newUserMessages.get(peerId);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).d == msg.d)
							{
								isNew = false;
								break;
							}
						}
						if (isNew)
						{
							list.add(msg);
						}
						return;
					}
				}
				else
				{
					l chat = (l) Session2.chats.get(peerId-2000000000L);
					if (Session2.chats.containsKey(peerId-2000000000L))
					{
						if (chat.e != null)
						{
							for (int j=0; j < chat.e.size(); j++)
							{
								User chatUser = (User) chat.e.get(j);
								if (chatUser.a == peerId.longValue())
								{
									msg.m = chatUser.i;
									break;
								}
							}
						}
					}
					// Uses the same dedupe and 25-entry cap as direct dialogs, keyed by chat id.
					if (Session2.chatMessages.containsKey(peerId-2000000000L))
					{
						ArrayList<ai> list = (ArrayList<ai>) Session2.chatMessages.get(peerId-2000000000L);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).d == msg.d)
							{
								isNew = false;
								break;
							}
						}
						if (isNew)
						{
							if (list.size() >= 25)
							{
								list.remove(list.size()-1);
							}
							list.add(0, msg);
						}
						return;
					}
					else
					{
						// Uses the same dedupe as direct dialogs, with no cap.
						if (!Session2.newChatMessages.containsKey(peerId-2000000000L))
						{
							ArrayList<ai> list = new ArrayList<ai>();
							Session2.newChatMessages.put(peerId-2000000000L, list);
						}
	
						ArrayList<ai> list = (ArrayList<ai>) Session2.newChatMessages.get(peerId-2000000000L);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).d == msg.d)
							{
								isNew = false;
								break;
							}
						}
						if (isNew)
						{
							list.add(msg);
						}
						return;
					}
					
				}
			}
		}
		catch (Exception ex)
		{
			Utils.logError("GCM: " + ex.getMessage());
		}
	}

	@Override
	protected Object doInBackground(Object[] args)
	{
		return fetchDialog(args);
	}

	@Override
	protected void onPostExecute(Object v)
	{
		showDialog((Void)v);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
