/*
 * Runs a wall repost through the fragment's API off the UI thread and, on success, marks the
 * matching feed item as reposted and liked. doInBackground hands its parameters to addLike, which
 * stores them in fields and keeps the call's return value. onPostExecute then reads those fields
 * on the UI thread in updateLikeState.
 */
package com.quavoto.inhaler.fragments;

import android.os.AsyncTask;

import com.quavoto.inhaler.helper;
import com.perm.kate.api.NewsItem;

class LikeTask extends AsyncTask<Object, Integer, Void> {

	final CatalogFeedFragment fragment;
	private Long ownerId, itemId, groupId;
	Long result;
	int position;
	String type;
	boolean cancel;

	LikeTask(CatalogFeedFragment owner) {
		this.fragment = owner;
	}

	/**
	 * Parameters must arrive in this order and type: owner id, item id, adapter position, type,
	 * cancel flag and group id; the casts sit outside the try, so a wrong type ends the task with
	 * an exception.
	 */
	protected Void addLike(Object... args) {
		ownerId = (Long) args[0];
		itemId = (Long) args[1];
		position = (Integer) args[2];
		type = (String) args[3];
		cancel = (Boolean) args[4];
		groupId = (Long) args[5];

		try {
			result = fragment.api.repostWall(ownerId, itemId, groupId, true, type,
					null, null);
		} catch (Exception ex) {
			helper.WriteError("Can't set like. " + ex.getMessage());
		}
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void updateLikeState(Void value) {
		super.onPostExecute(value);
		try {
			// Nothing changes when the call failed and result stayed null, when the adapter is
			// gone, or when cancel was set. Counts rise only if the flag was not yet set, e.g.
			// repost_count 3 with user_reposted false becomes 4, while an already reposted item
			// stays at 3.
			if (result != null && fragment.adapter != null && !cancel) {

				if (!((NewsItem) fragment.adapter.getItem(position)).user_reposted)
					((NewsItem) fragment.adapter.getItem(position)).repost_count++;
				if (!((NewsItem) fragment.adapter.getItem(position)).user_like)
					((NewsItem) fragment.adapter.getItem(position)).like_count++;
				((NewsItem) fragment.adapter.getItem(position)).user_reposted = true;
				((NewsItem) fragment.adapter.getItem(position)).user_like = true;
				fragment.adapter.refresh();
			}
		} catch (Exception ex) {
			helper.WriteError("Can't update like state. " + ex.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return addLike(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		updateLikeState(result);
	}
}
