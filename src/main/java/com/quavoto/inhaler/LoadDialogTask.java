package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * onPreExecute copies the service's last* fields. Background work loads the user or user list. The
 * main thread then builds, stores and broadcasts one dialog entry.
 */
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
	 * When isCanceled is false, the user is looked up in userList, then loadedUsers, then through
	 * apiClient. A non-null result is appended to loadedUsers.
	 */
	protected Void loadDialogs(Void... params) {
		try {
			if (!isCanceled) {

				boolean userNotFound = true;

				for (int i = 0; i < AppState.userList.size(); i++) {

					if (((User) AppState.userList.get(i)).a == userId) {
						user = (User) AppState.userList.get(i);
						userNotFound = false;
						break;
					}
				}
				if (userNotFound) {
					for (int i = 0; i < AppState.loadedUsers.size(); i++) {

						if (((User) AppState.loadedUsers.get(i)).a == userId) {
							user = (User) AppState.loadedUsers.get(i);
							userNotFound = false;
							break;
						}
					}

				}
				if (userNotFound) {
					user = service.apiClient.a(userId,
							(String) null);
				}
				if (user != null) {
					AppState.loadedUsers.add(user);
				}

				return null;
			} else {
				com.perm.kate.api.l res = service.apiClient.b(userId - 2000000000L, "photo_50, photo_100, photo_200_orig, online, first_name, last_name");
				users = res.e;
				subtitle = res.d;
			}
		} catch (Exception ex) {
			// On failure, onDialogsLoaded builds no entry but still sends the broadcast.
			success = false;
			Utils.logError("can't get dialogs. " + ex.getMessage());
		}
		return null;
	}

	protected void onDialogsLoaded(Void result) {
		super.onPostExecute(result);
		if (success) {

			try {
				com.perm.kate.api.ai mess1 = new com.perm.kate.api.ai();

				// isCanceled decides which background result is read: user or users.
				if (!isCanceled) {
					mess1.o = user.c;
					mess1.p = user.d;
					mess1.m = user.j;
					mess1.i = user.g;
				} else {
					for (int i = 0; i < users.size(); i++) {
						// Skips the entry whose field a equals AppState.userId.
						if (((User) users.get(i)).a != AppState.userId) {
							mess1.l.add(Long.valueOf(((User) users.get(i)).a));
							mess1.x.add(((User) users.get(i)).i);
						}

					}
					mess1.k = userId - 2000000000L;
					mess1.t = true;

				}
				mess1.b_3 = userId;
				mess1.h = isChat;
				mess1.f = title;
				mess1.e_3 = subtitle;
				mess1.a = offset;
				mess1.d = count;
				mess1.g = false;
				mess1.C = 1;

				if (lastMessage != null) {

					com.perm.kate.api.e att = new com.perm.kate.api.e();

					mess1.j = new ArrayList<>();

					att.a = lastMessage;
					mess1.j.add(att);
				}
				if (hasChat) {
					mess1.y = new ArrayList<>();

				}

				DialogStore.save(service.context,mess1);

				// Inserted at index 0, so the newest entry comes first.
				AppState.dialogs.add(0, mess1);
				if (isChat) {
					AppState.chatDialogs.add(mess1);
				} else if (Lounge.lastSyncTime != userId) {
					MessageStore.add(mess1,service.context);
				}


			} catch (Exception ex) {
				Utils.logError(ex.getMessage());
			}
		}

		// Sent whether or not loading succeeded.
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
		// Copies the service fields on the main thread before doInBackground starts, so later
		// changes on the service do not affect this task.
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

		// Preallocates the container that the chosen branch fills.
		if (isCanceled) {
			users = new ArrayList();
		} else {
			user = new User();
		}

	}

}
