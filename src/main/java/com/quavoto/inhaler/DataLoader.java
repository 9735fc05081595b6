package com.quavoto.inhaler;

import android.os.Handler;

/**
 * Fetches feedback on a background thread, replaces Account.feedbackComments and fills in names and
 * photos. The handler is messaged only if every step succeeded.
 */
class DataLoader implements Runnable {
	final FeedbackCommentsFragment fragment;
	final Handler handler;

	DataLoader(FeedbackCommentsFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			Account.feedbackComments = fragment.api.getNewsComments();
			// Fill in names and photos of posts and comments from the returned users and groups
			for (int i = 0; i < Account.feedbackComments.items.size(); i++) {
				// isGroup marks entries looked up in groups instead of profiles: either from_id is negative, or source_id is
				// negative while from_id is 0.
				Account.feedbackComments.items.get(i).isGroup = ((Account.feedbackComments.items.get(i).from_id < 0) || (Account.feedbackComments.items.get(i).source_id < 0 && Account.feedbackComments.items.get(i).from_id == 0));
				for (int j = 0; j < Account.feedbackComments.profiles.size(); j++) {
					if (!Account.feedbackComments.items.get(i).isGroup) {
						if (Account.feedbackComments.items.get(i).from_id == Account.feedbackComments.profiles.get(j).uid) {
							Account.feedbackComments.items.get(i).first_name = Account.feedbackComments.profiles.get(j).first_name;
							Account.feedbackComments.items.get(i).last_name = Account.feedbackComments.profiles.get(j).last_name;
							Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.profiles.get(j).photo_100;
							Account.feedbackComments.items.get(i).mainUserOnline = Account.feedbackComments.profiles.get(j).online;
						} else if (Account.feedbackComments.items.get(i).source_id == Account.feedbackComments.profiles.get(j).uid && Account.feedbackComments.items.get(i).from_id == 0) {
							Account.feedbackComments.items.get(i).from_id = Account.feedbackComments.profiles.get(j).uid;
							Account.feedbackComments.items.get(i).first_name = Account.feedbackComments.profiles.get(j).first_name;
							Account.feedbackComments.items.get(i).last_name = Account.feedbackComments.profiles.get(j).last_name;
							Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.profiles.get(j).photo_100;
							Account.feedbackComments.items.get(i).mainUserOnline = Account.feedbackComments.profiles.get(j).online;
						}
					}
					// A positive copy_owner_id is resolved from profiles; a negative copy_owner_id is resolved from groups.
					if (Account.feedbackComments.items.get(i).copy_owner_id > 0 && Account.feedbackComments.items.get(i).copy_owner_id == Account.feedbackComments.profiles.get(j).uid) {
						Account.feedbackComments.items.get(i).copy_owner_name = Account.feedbackComments.profiles.get(j).first_name + " " + Account.feedbackComments.profiles.get(j).last_name;
						Account.feedbackComments.items.get(i).copy_photo = Account.feedbackComments.profiles.get(j).photo_100;
					}
					// Nested comments entries are matched against profiles by their own from_id. Each later match
					// overwrites the earlier one.
					for (int commentIndex = 0; commentIndex < Account.feedbackComments.items.get(i).comments.size(); commentIndex++) {
						if (Account.feedbackComments.items.get(i).comments.get(commentIndex).from_id == Account.feedbackComments.profiles.get(j).uid) {
							Account.feedbackComments.items.get(i).comments.get(commentIndex).first_name = Account.feedbackComments.profiles.get(j).first_name;
							Account.feedbackComments.items.get(i).comments.get(commentIndex).last_name = Account.feedbackComments.profiles.get(j).last_name;
							Account.feedbackComments.items.get(i).comments.get(commentIndex).photo = Account.feedbackComments.profiles.get(j).photo_100;
						}
					}
				}
				for (int k = 0; k < Account.feedbackComments.groups.size(); k++) {
					// Ids in groups are compared negated, so a source_id of -42 matches the entry in groups whose
					// gid is 42.
					if (Account.feedbackComments.items.get(i).isGroup && Account.feedbackComments.items.get(i).source_id == -Account.feedbackComments.groups.get(k).gid) {
						Account.feedbackComments.items.get(i).first_name = Account.feedbackComments.groups.get(k).name;
						Account.feedbackComments.items.get(i).photo_medium_rec = Account.feedbackComments.groups.get(k).photo;
						Account.feedbackComments.items.get(i).adminLevel = Account.feedbackComments.groups.get(k).adminLevel;
						Account.feedbackComments.items.get(i).isAdmin = Account.feedbackComments.groups.get(k).is_admin;
					}
					// In the same way, a copy_owner_id of -15 matches the entry in groups whose gid is 15.
					if (Account.feedbackComments.items.get(i).copy_owner_id < 0 && Account.feedbackComments.items.get(i).copy_owner_id == Account.feedbackComments.groups.get(k).gid * -1) {
						Account.feedbackComments.items.get(i).group_name = Account.feedbackComments.groups.get(k).name;
						Account.feedbackComments.items.get(i).copy_photo = Account.feedbackComments.groups.get(k).photo;
					}
				}
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure no message is sent, so LoadResultCallback does not run.
		if (success) {
			handler.sendEmptyMessage(0);
		}
	}
}
