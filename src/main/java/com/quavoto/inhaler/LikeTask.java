/*
 * Sends one repostWall call for a news item off the UI thread, then marks that item in the
 * parent's photos tab as liked and reposted. Fields carry the unpacked arguments and the call
 * result from the background step to onLiked.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask extends AsyncTask<Object, Void, Void> {

	private Long ownerIdValue;
	private Long itemId;
	int position;
	String likeHash;
	boolean wasLiked;
	private Long groupId;
	Long ownerId;

	final BookmarksFragment parent;

	LikeTask(BookmarksFragment fragment) {
		parent = fragment;
	}

	/**
	 * Params order: owner id, item id, list position, like hash, previous liked state, group id; a
	 * wrong type at any index throws ClassCastException.
	 */
	protected Void like(Object... params) {
		ownerIdValue = (Long) params[0];
		itemId = (Long) params[1];
		position = (int) (Integer) params[2];
		likeHash = (String) params[3];
		wasLiked = (boolean) (Boolean) params[4];
		groupId = (Long) params[5];
		try {
			ownerId = parent.api.repostWall(ownerIdValue, itemId, groupId, true, likeHash, null, null);
		} catch (Exception ex) {
			helper.WriteError("Can't set like. " + ex.getMessage());
		}
		return null;
	}

	protected void onLiked(Void result) {
		super.onPostExecute(result);
		try {
			// A null ownerId means the call failed; counts rise only for flags not yet set, so an
			// item already liked keeps its like_count.
			if (parent.photosTab != null && ownerId != null && parent.photosTab.adapter != null && !wasLiked) {
				if (!((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).user_reposted)
					((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).repost_count++;
				if (!((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).user_like)
					((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).like_count++;
				((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).user_reposted = true;
				((com.perm.kate.api.NewsItem) parent.photosTab.adapter.getItem(position)).user_like = true;
				parent.photosTab.adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return like(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLiked(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
