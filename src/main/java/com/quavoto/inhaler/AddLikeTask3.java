/*
 * Casts a poll vote on a worker thread and then reloads the poll. onPreExecute clears the answer
 * views and shows the spinner. addLike calls addPollVote with the user, owner and item ids given
 * to execute. onLikeAdded starts PollTask with the user and owner ids.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class AddLikeTask3 extends AsyncTask<Object, Object, Void> {

	private long userId;
	long ownerId;
	long itemId;
	/**
	 * Value returned by addPollVote; only 1 counts as success, and anything else is logged.
	 */
	int result;
	Boolean success = true;

	final VkExtendedPostFragment fragment;

	AddLikeTask3(VkExtendedPostFragment f) {
		this.fragment = f;
	}

	/**
	 * Expects three non-null Longs in order: user id, owner id, item id; they are unboxed before
	 * the try.
	 */
	protected Void addLike(Object... arg) {
		userId = (Long) arg[0];
		ownerId = (Long) arg[1];
		itemId = (Long) arg[2];
		try {
			result = fragment.api.addPollVote(ownerId, itemId, userId, null, null);
		}
		catch (Exception ex) {
			helper.WriteDebug("Can't add like. " + ex.getMessage());
			success = false;
		}
		return null;
	}

	protected void onLikeAdded(Void nothing) {
		super.onPostExecute(nothing);
		try {
			// PollTask reloads the poll whether or not the api returns exactly 1, so the cleared
			// answers and hidden content come back, and the spinner is hidden in every case.
			if (success && result == 1)
				new PollTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, ownerId);
			else {
				helper.WriteDebug("Like not added, result " + result);
				new PollTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, ownerId);
			}
			// Hidden here as well as by the reload, so a failed reload start doesn't leave the
			// spinner showing.
			fragment.pollHolder.progressBar.setVisibility(View.GONE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Clearing the answers first stops a second vote while the request runs.
		fragment.pollHolder.answersLayout.removeAllViews();
		fragment.pollHolder.progressBar.setVisibility(View.VISIBLE);
		fragment.pollHolder.contentView.setVisibility(View.GONE);
	}

	@Override
	protected Void doInBackground(Object... params) {
		return addLike(params);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		onLikeAdded(nothing);
	}
}
