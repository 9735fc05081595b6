/*
 * Builds one dialog entry from the last long-poll event stored on a LongPollService. onPreExecute
 * copies the service's last* fields, so a task that has started is not changed by later events.
 * doInBackground resolves a user or a chat. onPostExecute assembles a Message, stores it and then
 * broadcasts the service's lastResult.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.User;

import java.util.ArrayList;

class LoadDialogTask extends AsyncTask<Void, Void, Void> {
	final LongPollService service;

	boolean success = true;

	User user;


	ArrayList users;


	String lastMessage;

	String title;

	String subtitle;

	Long offset;

	Long count;

	boolean hasChat;

	Long startTime;

	Boolean isChat;

	Boolean isCanceled = false;

	Long userId;

	LoadDialogTask(LongPollService service) {
		this.service = service;

	}

	/**
	 * When isCanceled is false, looks the user up by field uid in AppState.userList, then in
	 * AppState.loadedUsers, and calls the API only if both miss. When it is true, loads the chat
	 * instead. Any exception sets success to false, and onDialogsLoaded then skips building.
	 */
	protected Void loadDialogs(Void... params) {
		try {
			if (!isCanceled) {

				boolean userNotFound = true;

				for (int i = 0; i < AppState.userList.size(); i++) {

					if (((User) AppState.userList.get(i)).uid == userId) {
						user = (User) AppState.userList.get(i);
						userNotFound = false;
						break;
					}
				}
				if (userNotFound) {
					for (int i = 0; i < AppState.loadedUsers.size(); i++) {

						if (((User) AppState.loadedUsers.get(i)).uid == userId) {
							user = (User) AppState.loadedUsers.get(i);
							userNotFound = false;
							break;
						}
					}

				}
				if (userNotFound) {
					user = service.apiClient.getUser(userId,
							(String) null);
				}
				if (user != null) {
					AppState.loadedUsers.add(user);
				}

				return null;
			} else {
				// The id passed to getChat is userId minus 2000000000. The same value later
				// becomes chat_id.
				com.perm.kate.api.Chat res = service.apiClient.getChat(userId - 2000000000L, "photo_50, photo_100, photo_200_orig, online, first_name, last_name");
				users = res.users;
				subtitle = res.title;
			}
		} catch (Exception ex) {
			success = false;
			helper.WriteError("can't get dialogs. " + ex.getMessage());
		}
		return null;
	}

	/**
	 * For a plain event, copies the user's name, photo and online state. For a chat, lists every
	 * member except the current account. For example, members 5, 7 and the account's own id give
	 * chat_members [5, 7].
	 */
	protected void onDialogsLoaded(Void result) {
		super.onPostExecute(result);
		if (success) {

			try {
				com.perm.kate.api.Message mess1 = new com.perm.kate.api.Message();

				if (!isCanceled) {
					mess1.first_name = user.first_name;
					mess1.last_name = user.last_name;
					mess1.user_photo = user.photo_100;
					mess1.online = user.online;
				} else {
					for (int i = 0; i < users.size(); i++) {
						// Skips the entry whose field uid equals Account.user_id.
						if (((User) users.get(i)).uid != Account.user_id) {
							mess1.chat_members.add(Long.valueOf(((User) users.get(i)).uid));
							mess1.chat_members_photos.add(((User) users.get(i)).photo_50);
						}

					}
					mess1.chat_id = userId - 2000000000L;
					mess1.isChat = true;

				}
				// The snapshot fields map as follows: body from title, title from subtitle, date
				// from offset, mid from count and is_out from isChat. The entry is marked unread,
				// with one unread message.
				mess1.uid = userId;
				mess1.is_out = isChat;
				mess1.body = title;
				mess1.title = subtitle;
				mess1.date = offset;
				mess1.mid = count;
				mess1.read_state = false;
				mess1.unread_count = 1;

				if (lastMessage != null) {

					com.perm.kate.api.Attachment att = new com.perm.kate.api.Attachment();

					mess1.attachments = new ArrayList<>();

					att.type = lastMessage;
					mess1.attachments.add(att);
				}
				if (hasChat) {
					mess1.fwd_messages = new ArrayList<>();

				}

				SmileysHelper.checkMessageForSmileys(service.context,mess1);

				// Goes to the front of vkDialogs. It is added to chatDialogs when isChat is true;
				// otherwise it goes to MessageStore only if userId is not
				// Lounge.currentUserInDialog.
				Account.vkDialogs.add(0, mess1);
				if (isChat) {
					AppState.chatDialogs.add(mess1);
				} else if (Lounge.currentUserInDialog != userId) {
					MessageStore.add(mess1,service.context);
				}


			} catch (Exception ex) {
				helper.WriteError(ex.getMessage());
			}
		}

		// Sent outside the success check, so listeners get lastResult even when loading failed.
		Intent broadcastIntent = new Intent(
				"com.quavoto.inhaler.broadcast.ACTION");
		broadcastIntent.putExtra("result", service.lastResult);
		service.sendBroadcast(broadcastIntent);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadDialogs(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDialogsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.userId = service.lastPeerId;
		this.title = service.lastText;
		this.subtitle = service.lastTitle;
		this.offset = service.lastTime;
		this.count = service.lastMessageId;
		this.isChat = service.lastImportant;
		this.isCanceled = service.lastIsChat;
		this.startTime = service.lastFromId;
		this.lastMessage = service.lastAttachType;
		this.hasChat = service.lastHasForward;

		if (isCanceled) {
			users = new ArrayList();
		} else {
			user = new User();
		}

	}

}
