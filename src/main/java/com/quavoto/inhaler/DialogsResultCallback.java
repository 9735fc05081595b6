/*
 * Turns the dialogs response into list data in two steps. doInBackground parses messages into
 * owner.fetchedDialogs, users into Session2.users and counters into the Account and Session2
 * counts, then signals code 0. onResult copies fetchedDialogs into Account.vkDialogs and fills in
 * names, photos and smileys. It then redraws, saves the dialogs to the database and notifies the
 * host activity's dialogsAdapter.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.User;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogsResultCallback implements com.perm.kate.api.BackgroundTaskListener {

	final DialogsResponseCallback parent;
	final JSONObject response;

	DialogsResultCallback(DialogsResponseCallback parent, JSONObject response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public void doInBackground(com.perm.kate.api.BackgroundTask task) {

		boolean OK = false;

		try {
			if (response != null) {
				JSONObject r = response.getJSONObject("response");
				JSONObject dialogs = r.optJSONObject("dialogs");
				// Without a "dialogs" object, fetchedDialogs keeps its previous contents, yet the
				// response still counts as success.
				if (dialogs != null) {
					JSONArray arr = dialogs.optJSONArray("items");
					parent.owner.fetchedDialogs = parent.owner.apiClient
							.parseMessages(arr, false, 0L, false, 0L);
				}
				JSONArray users = r.optJSONArray("users");
				if (users != null)
					Session2.users = User.parseUsers(users);
				JSONObject counters = r.optJSONObject("counters");
				if (counters != null) {
					com.perm.kate.api.Counters c = com.perm.kate.api.Counters.parse(counters);
					Account.messagesCount = c.messages;
					Account.friendsCount = c.friends;
					Account.groupsCount = c.groups;
					Account.photosCount = c.photos;
					Account.groupsCount = c.groups;
					Account.videosCount = c.videos;
					Session2.audiosCount = c.audios;
					Account.notesCount = c.notes;
					Session2.pagesCount = c.pages;
					Account.eventsCount = c.events;
				}
				OK = true;

			}

			// This also runs for a null response, so offset then reflects the previous fetch.
			parent.owner.offset = parent.owner.fetchedDialogs.size();

		} catch (Exception ex) {
			ex.printStackTrace();
			OK = false;
		}

		if (OK) {
			// 0 is the value that onResult(int, Object) treats as success.
			task.finish(0, null);
		} else
			parent.owner.showConnectionError();

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int resultCode, Object resultData) {

		// The spinner is stopped on both outcomes.
		if (parent.owner.swipeRefresh != null)
			parent.owner.swipeRefresh.setRefreshing(false);

		if (resultCode == 0) {
			try {
				Account.vkDialogs.clear();
				Account.vkDialogs.addAll(parent.owner.fetchedDialogs);

				for (int i = 0; i < Account.vkDialogs.size(); i++) {
					com.perm.kate.api.Message msg = Account.vkDialogs
							.get(i);
					// a chat: collect the photos of its members
					if (msg.chat_members.size() > 0) {
						// Entries with a member list are flagged isChat. Each member found in
						// Session2.users adds that user's photo_100 to msg.chat_members_photos.
						msg.isChat = true;
						for (int j = 0; j < msg.chat_members.size(); j++) {
							for (int k = 0; k < Session2.users.size(); k++) {
								if (msg.chat_members.get(j).longValue() == (Session2.users
										.get(k)).uid) {
									msg.chat_members_photos.add(Session2.users.get(k).photo_100);
								}
							}
						}

					}

					// copy name, photo and online state from the matching user
					for (int k = 0; k < Session2.users.size(); k++) {
						if (msg.uid == Session2.users.get(k).uid) {
							msg.first_name = Session2.users.get(k).first_name;
							msg.last_name = Session2.users.get(k).last_name;
							// Flagged entries keep their own user_photo, and only single-user entries take
							// the user's.
							if (!msg.isChat)
								msg.user_photo = Session2.users.get(k).photo_100;
							msg.online = Session2.users.get(k).online;
							msg.online_mobile = Session2.users.get(k).online_mobile;
							msg.online_app = Session2.users.get(k).online_app;
							break;
						}
					}
				}

				for (int k = 0; k < Account.vkDialogs.size(); k++) {
					com.perm.kate.api.Message msg = Account.vkDialogs
							.get(k);

					SmileysHelper.checkMessageForSmileys(parent.owner.getActivity(), msg);
				}

				// An adapter is created here only if no mode has built one yet. updateList below
				// still does nothing while the fragment is not visible.
				if (parent.owner.adapter == null) {
					parent.owner.adapter = new VkDialogsAdapter(parent.owner
							.getActivity(), Account.vkDialogs,
							parent.owner.inDialogActivity);
					parent.owner.listView.setAdapter(parent.owner.adapter);
					if (parent.owner.adapter.getCount() >= 20)
						parent.owner.loadMoreButton
								.setVisibility(View.VISIBLE);
				}

				parent.owner.updateList();
				if (parent.owner.adapter.getCount() == 0) {
					parent.owner.noDataView.showEmpty();
				} else {
					parent.owner.noDataView.hide();
				}
				// With this set, showDialogsMode no longer requests on startup. The database copy
				// feeds onCreate's cache fallback.
				Account.dialogsRefreshed = true;
				Account.saveDialogsToDataBase(parent.owner.getActivity());

				if (parent.owner.getActivity() instanceof MainActivity) {
					if (((MainActivity) parent.owner.getActivity()).dialogsAdapter != null) {
						((MainActivity) parent.owner.getActivity()).dialogsAdapter
								.notifyDataSetChanged();
					}
				} else if (parent.owner.getActivity() instanceof MainFragmentActivity) {
					if (((MainFragmentActivity) parent.owner.getActivity()).dialogsAdapter != null) {
						((MainFragmentActivity) parent.owner.getActivity()).dialogsAdapter
								.notifyDataSetChanged();
					}
				}

			} catch (Exception ex) {
				helper.WriteError("er " + ex.getMessage());
			}

		} else {
			parent.owner.showConnectionError();
		}
	}

}
