package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask5 extends AsyncTask<Object, Void, Void> {
		private Long ownerId;
		private Long itemId;
		private Long threadId;
		int position;
		String type;
		Long likeId;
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
		 * params order is ownerId, itemId, position, type, remove, threadId, boxed as Long, Long,
		 * Integer, String, Boolean, Long.
		 */
		protected Void setLike(Object... params) {
			ownerId = (Long) params[0];
			itemId = (Long) params[1];
			position = (Integer) params[2];
			type = (String) params[3];
			remove = (Boolean) params[4];
			threadId = (Long) params[5];
			try {
				// The fourth argument is always true. If the call throws, likeId stays null and
				// the adapter is not touched.
				likeId = fragment.vkApi.a(ownerId, itemId, threadId, true, type, null,
						null);

			} catch (Exception e) {
				Utils.logError("Can't set like. " + e.getMessage());
			}

			return null;
		}

		protected void updateLikeState(Void unused) {
			super.onPostExecute(unused);

			try {
				if (likeId != null && fragment.wallAdapter != null) {
					if (!remove) {
						// Counts are raised only while j and p are false, so repeating on an item
						// already flagged leaves i and o unchanged.
						if (!fragment.wallAdapter.getItem(position).j) {
							fragment.wallAdapter.getItem(position).i += 1;

						}
						if (!fragment.wallAdapter.getItem(position).p) {
							fragment.wallAdapter.getItem(position).o += 1;

						}

						fragment.wallAdapter.getItem(position).j = true;
						fragment.wallAdapter.getItem(position).p = true;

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
