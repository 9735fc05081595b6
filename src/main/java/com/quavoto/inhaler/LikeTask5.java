/*
 * Likes and reposts one wall item. setLike calls vkApi.repostWall in the background and keeps the
 * returned likeId, then updateLikeState marks the adapter's WallMessage at position as liked and
 * reposted and redraws the list.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask5 extends AsyncTask<Object, Void, Void> {
		private Long ownerId;
		private Long itemId;
		private Long threadId;
		int position;
		String type;
		Long likeId;
		/**
		 * When true, updateLikeState makes no local change, but the repostWall call in setLike is
		 * made either way.
		 */
		boolean remove;

		LikeTask5(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Object... params) {
			return setLike(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			updateLikeState(result);
		}

		/**
		 * params are ownerId (Long), itemId (Long), position (Integer), type (String), remove
		 * (Boolean) and threadId (Long); likeId stays null if repostWall throws.
		 */
		protected Void setLike(Object... params) {
			ownerId = (Long) params[0];
			itemId = (Long) params[1];
			position = (Integer) params[2];
			type = (String) params[3];
			remove = (Boolean) params[4];
			threadId = (Long) params[5];
			try {
				likeId = fragment.vkApi.repostWall(ownerId, itemId, threadId, true, type, null,
						null);

			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
			}

			return null;
		}

		protected void updateLikeState(Void unused) {
			super.onPostExecute(unused);

			try {
				// A null likeId means the call failed, so the item's counts and flags stay as they
				// were.
				if (likeId != null && fragment.wallAdapter != null) {
					if (!remove) {
						// Counts are raised only while user_reposted and user_like are false, so repeating
						// on an item already flagged leaves repost_count and like_count unchanged.
						if (!((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).user_reposted) {
							((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).repost_count += 1;

						}
						if (!((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).user_like) {
							((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).like_count += 1;

						}

						((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).user_reposted = true;
						((com.perm.kate.api.WallMessage) fragment.wallAdapter.getItem(position)).user_like = true;

						fragment.wallAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception ex) {

			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
