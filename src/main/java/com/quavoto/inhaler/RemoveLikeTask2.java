/*
 * Removes the user's poll vote on a worker thread and reloads the poll. onPreExecute clears the
 * answers and shows the spinner, removeLike calls deletePollVote with the user, owner and item ids
 * given to execute, and onLikeRemoved starts PollTask with the user and owner ids.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class RemoveLikeTask2 extends AsyncTask<Object, Object, Void> {
	private long userId;
	long ownerId;
	long itemId;
	int result;
	Boolean success = true;

	final VkExtendedPostFragment fragment;

	RemoveLikeTask2(VkExtendedPostFragment f) {
		this.fragment = f;
	}

	/**
	 * Expects three non-null Longs in order: user id, owner id, item id; they are unboxed before
	 * the try, so a null one throws outside it.
	 */
	protected Void removeLike(Object... arg) {
		userId = (Long) arg[0];
		ownerId = (Long) arg[1];
		itemId = (Long) arg[2];
		try {
			result = fragment.api.deletePollVote(ownerId, itemId, userId);
		}
		catch (Exception ex) {
			helper.WriteDebug("Can't add like. " + ex.getMessage());
			success = false;
		}
		return null;
	}

	protected void onLikeRemoved(Void nothing) {
		super.onPostExecute(nothing);
		try {
			// PollTask reloads the poll with the user and owner ids whatever the result, so the
			// cleared answers come back. The spinner is hidden in every case.
			new PollTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, ownerId);
			fragment.pollHolder.progressBar.setVisibility(View.GONE);
		}
		catch (Exception ex) {
			helper.WriteError("lol");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The answers stay cleared until PollTask reloads them.
		fragment.pollHolder.answersLayout.removeAllViews();
		fragment.pollHolder.progressBar.setVisibility(View.VISIBLE);
		fragment.pollHolder.contentView.setVisibility(View.GONE);
	}

	@Override
	protected Void doInBackground(Object... params) {
		return removeLike(params);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		onLikeRemoved(nothing);
	}
}
