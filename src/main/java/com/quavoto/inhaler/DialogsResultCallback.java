package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.User;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogsResultCallback implements com.perm.kate.api.bi {

	final DialogsResponseCallback parent;
	final JSONObject response;

	DialogsResultCallback(DialogsResponseCallback parent, JSONObject response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public void a(com.perm.kate.api.bf task) {

		// Only a present response that parses fully marks success. Any exception falls through to
		// the connection error.
		boolean OK = false;

		try {
			if (response != null) {
				JSONObject r = response.getJSONObject("response");
				JSONObject dialogs = r.optJSONObject("dialogs");
				if (dialogs != null) {
					// With no dialogs object, fetchedDialogs keeps its earlier contents.
					JSONArray arr = dialogs.optJSONArray("items");
					parent.owner.fetchedDialogs = parent.owner.apiClient
							.a(arr, false, 0L, false, 0L);
				}
				JSONArray users = r.optJSONArray("users");
				if (users != null)
					Session2.users = User.a(users);
				JSONObject counters = r.optJSONObject("counters");
				if (counters != null) {
					com.perm.kate.api.s c = com.perm.kate.api.s.a(counters);
					Session2.messagesCount = c.a;
					Session2.friendsCount = c.b;
					Session2.groupsCount = c.c;
					Session2.photosCount = c.d;
					Session2.groupsCount = c.c;
					Session2.videosCount = c.e;
					Session2.audiosCount = c.f;
					Session2.notesCount = c.g;
					Session2.pagesCount = c.h;
					Session2.eventsCount = c.i;
				}
				OK = true;

			}

			parent.owner.offset = parent.owner.fetchedDialogs.size();

		} catch (Exception ex) {
			ex.printStackTrace();
			OK = false;
		}

		if (OK) {
			// 0 is the value that a(int, Object) treats as success.
			task.a(0, null);
		} else
			parent.owner.showConnectionError();

	}

	@Override
	public void a() {

	}

	@Override
	public void a(int resultCode, Object resultData) {

		// The refresh spinner stops first, so it stops even if the work below throws.
		if (parent.owner.swipeRefresh != null)
			parent.owner.swipeRefresh.setRefreshing(false);

		if (resultCode == 0) {
			try {
				// The session list is replaced as a whole by the fetched page.
				Session2.dialogs.clear();
				Session2.dialogs.addAll(parent.owner.fetchedDialogs);

				for (int i = 0; i < Session2.dialogs.size(); i++) {
					com.perm.kate.api.ai msg = (com.perm.kate.api.ai) Session2.dialogs
							.get(i);
					// a chat: collect the photos of its members
					if (msg.l.size() > 0) {
						// Entries with a member list are flagged t. Each member found in
						// Session2.users adds that user's j to msg.x.
						msg.t = true;
						for (int j = 0; j < msg.l.size(); j++) {
							for (int k = 0; k < Session2.users.size(); k++) {
								if (((Long) msg.l.get(j)).longValue() == ((User) Session2.users
										.get(k)).a) {
									msg.x.add(((User) Session2.users.get(k)).j);
								}
							}
						}

					}

					// copy name, photo and online state from the matching user
					for (int k = 0; k < Session2.users.size(); k++) {
						if (msg.b_3 == ((User) Session2.users.get(k)).a) {
							msg.o = ((User) Session2.users.get(k)).c;
							msg.p = ((User) Session2.users.get(k)).d;
							// Flagged entries keep their own m, and only single-user entries take
							// the user's.
							if (!msg.t)
								msg.m = ((User) Session2.users.get(k)).j;
							msg.i = ((User) Session2.users.get(k)).g;
							msg.v = ((User) Session2.users.get(k)).an;
							msg.w = ((User) Session2.users.get(k)).ao;
							break;
						}
					}
				}

				for (int k = 0; k < Session2.dialogs.size(); k++) {
					com.perm.kate.api.ai msg = (com.perm.kate.api.ai) Session2.dialogs
							.get(k);

					DialogStore.updateDialog(parent.owner.getActivity(), msg);
				}

				// An adapter is created here only if no mode has built one yet.
				if (parent.owner.adapter == null) {
					parent.owner.adapter = new DialogListAdapter(parent.owner
							.getActivity(), Session2.dialogs,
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
				// Setting this stops showDialogsMode from requesting again on its own.
				Session2.dialogsLoaded = true;
				Session2.saveDialogs(parent.owner.getActivity());

				// The host activity's own dialogs adapter, if it has one, is notified as well.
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
				Utils.logError("er " + ex.getMessage());
			}

		} else {
			parent.owner.showConnectionError();
		}
	}

}
