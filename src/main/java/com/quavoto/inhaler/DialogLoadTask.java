/*
 * Turns an incoming message, given as peer id, message id and text, into a Message and files it in
 * the session caches. In the background it resolves the sender. For a one-to-one peer it searches
 * Account.vkDialogs, then Account.vkFriends, then Session2.users, and only then asks
 * service.apiClient. For a chat it fetches the title, members and sender id. On the UI thread it
 * builds the Message, queues it in MessageStore unless the peer is the account itself, and adds it
 * once per message id to an open conversation list or to a pending new-message list.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.User;
import com.perm.kate.api.Message;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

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
	/**
	 * Set false when the background lookup throws; showDialog then builds nothing.
	 */
	boolean success = true;
	Boolean isChat = false;

	DialogLoadTask(GCMIntentService service)
	{
		this.service = service;
	}

	protected Void fetchDialog(Object... args)
	{
		boolean isNew = true;
		// Arguments must be a Long peer id, a Long message id and a String text, in that order; a
		// wrong type throws ClassCastException here, outside the try block.
		peerId = (Long) args[0];
		messageId = (Long) args[1];
		text = (String) args[2];
		
		if (peerId < 0)
		{
			// Negative ids are shifted into a positive range before the chat check, e.g. -5
			// becomes 1000000005.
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
				for (int i=0; i < Account.vkDialogs.size(); i++)
				{
					Message message = (Message) Account.vkDialogs.get(i);
					
					// Only a one-to-one dialog with this user matches; a non-zero chat_id marks a
					// chat entry.
					if (message.uid == peerId.longValue() && message.chat_id == 0)
					{
						user = new User();
						user.first_name = message.first_name;
						user.last_name = message.last_name;
						user.photo_100 = message.user_photo;

						message.body = text;
						message.mid = messageId;
						message.is_out = false;
						message.read_state = false;
						// The global counter rises only when a dialog goes from no unread messages
						// to some, so it counts dialogs rather than messages.
						if (message.unread_count == 0) Session2.unreadCounter++;
						message.unread_count++;
						// Swapping moves the updated dialog to the top, and the former first
						// dialog takes its old slot: dialogs A, B, C with C updated become C, B,
						// A.
						Collections.swap(Account.vkDialogs, i, 0);
						isNew = false;
						break;
					}
				}

				if (isNew)
				{
					for (int i=0; i < Account.vkFriends.size(); i++)
					{
						if (((User) Account.vkFriends.get(i)).uid == peerId.longValue())
						{
							user = (User) Account.vkFriends.get(i);
							isNew = false;
							break;
						}
					}
				}

				if (isNew)
				{
					for (int i=0; i < Session2.users.size(); i++)
					{
						if (((User) Session2.users.get(i)).uid == peerId.longValue())
						{
							user = (User) Session2.users.get(i);
							isNew = false;
							break;
						}
					}
				}

				if (isNew)
				{
					// A user found this way is cached in Session2.users, so a later message from
					// them is resolved without this call.
					user = service.apiClient.getUser(peerId, (String) null);
					if (user != null) Session2.users.add(user);
				}
			}
			else
			{
				// The chat id is the peer id minus 2000000000, e.g. peer 2000000007 is chat 7.
				JSONObject jo = service.apiClient.m(Long.valueOf(peerId - 2000000000L), messageId);
				JSONObject jchat = jo.optJSONObject("chat");
				Chat chat = Chat.parse(jchat);
				// -1 stands in when the response carries no user_id.
				userId = jo.optLong("user_id", -1L);

				chatUsers = chat.users;
				chatTitle = chat.title;
			}

		}
		catch (Exception ex)
		{
			success = false;
			helper.WriteError("can't get dialogs. " + ex.getMessage());
		}
		return null;
	}

	protected void showDialog(Void v)
	{
		super.onPostExecute(v);
		
		try
		{
			// After a failed lookup nothing is cached or queued.
			if (success)
			{
				Message msg = new Message();
				
				if (!isChat)
				{
					msg.first_name = user.first_name;
					msg.last_name = user.last_name;
					msg.user_photo = user.photo_100;
					msg.online = user.online;
					msg.uid = peerId;
				}
				else
				{
					// Every member except the account user is added to the member ids and photos,
					// in chat order.
					for (int i=0; i < chatUsers.size(); i++)
					{
						helper.WriteError(((User)chatUsers.get(i)).first_name);
						if (((User)chatUsers.get(i)).uid != Account.user_id) 
						{
							msg.chat_members.add(Long.valueOf(((User)chatUsers.get(i)).uid));
							msg.chat_members_photos.add(((User)chatUsers.get(i)).photo_50);
						}
					}
					
					msg.chat_id = peerId - 2000000000L;
					msg.isChat = true;
					msg.uid = userId;
				}

				// For a chat, msg.uid is the sender id from the response, so messages the account
				// sent itself come out marked outgoing.
				msg.is_out = msg.uid == Account.user_id;
				msg.body = text;
				msg.mid = messageId;
				msg.read_state = false;
				// Seconds since the epoch, taken from the device clock.
				msg.date = System.currentTimeMillis() / 1000L;
				msg.title = chatTitle;

				if (!peerId.equals(Account.user_id))
				{
					MessageStore.addPendingMessage(msg, service.context);
				}

				msg.needsRefresh = true;

				boolean isNew;
				
				if (!isChat)
				{
					// An existing conversation list holds messages newest first and is capped at
					// 25: with 25 entries, the oldest is removed before the new one goes in at
					// index 0.
					if (Session2.userMessages.containsKey(peerId))
					{
						ArrayList<Message> list = (ArrayList<Message>) Session2.userMessages.get(peerId);
						isNew = true;
						// A message id already in the list is skipped, so handling the same
						// message twice adds it once.
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).mid == msg.mid)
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
						// Without an open conversation, messages collect oldest first and uncapped
						// in newUserMessages, keyed by peer id.
						if (!Session2.newUserMessages.containsKey(peerId))
						{
							ArrayList<Message> list = new ArrayList<Message>();
							Session2.newUserMessages.put(peerId, list);
						}

						ArrayList<Message> list = (ArrayList<Message>) Session2.newUserMessages.get(peerId);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).mid == msg.mid)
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
					// Chats are keyed by chat id, not peer id; the sender's photo comes from the
					// cached member with a matching uid, and without a cached chat user_photo
					// stays unset.
					Chat chat = (Chat) Session2.chats.get(peerId-2000000000L);
					if (Session2.chats.containsKey(peerId-2000000000L))
					{
						if (chat.users != null)
						{
							for (int j=0; j < chat.users.size(); j++)
							{
								User chatUser = (User) chat.users.get(j);
								if (chatUser.uid == userId.longValue())
								{
									msg.user_photo = chatUser.photo_50;
									break;
								}
							}
						}
					}
					// The same newest-first, 25-entry rule as for one-to-one conversations, keyed
					// by chat id.
					if (Session2.chatMessages.containsKey(peerId-2000000000L))
					{
						ArrayList<Message> list = (ArrayList<Message>) Session2.chatMessages.get(peerId-2000000000L);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).mid == msg.mid)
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
						// newChatMessages gathers chat messages with no open list, oldest first,
						// as newUserMessages does for users.
						if (!Session2.newChatMessages.containsKey(peerId-2000000000L))
						{
							ArrayList<Message> list = new ArrayList<Message>();
							Session2.newChatMessages.put(peerId-2000000000L, list);
						}
	
						ArrayList<Message> list = (ArrayList<Message>) Session2.newChatMessages.get(peerId-2000000000L);
						isNew = true;
						for (int i=0; i < list.size(); i++)
						{
							if (list.get(i).mid == msg.mid)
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
			// If getUser returned null, reading its fields throws and ends here, so the message is
			// logged and dropped.
			helper.WriteError("GCM: " + ex.getMessage());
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
