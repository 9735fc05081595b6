/*
 * Likes the fragment's post through wallAddLike on a worker thread and updates the UI
 * optimistically. Both the before and the after step pick the post or the media by
 * fragment.isMedia, so the flag must not change in between.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * The liked state and count are set in onPreExecute, before the request. onLikeSet reverts the
 * liked state and count if the request fails.
 */
class SetLikeTask2 extends AsyncTask<Long, Void, Void> {

	Long likeResult;
	Boolean success = true;

	final VkExtendedPostFragment fragment;

	SetLikeTask2(VkExtendedPostFragment f) {
		this.fragment = f;
	}

	/**
	 * The execute arguments are ignored; the owner and post ids come from the fragment.
	 */
	protected Void setLike(Long... album) {
		try {
			helper.WriteDebug(String.valueOf(fragment.postId));
			likeResult = fragment.api.wallAddLike(Long.valueOf(fragment.ownerId), fragment.postId, false, null, null, null);
		}
		catch (Exception ex) {
			helper.WriteDebug("Can't set like. " + ex.getMessage());
			success = false;
		}
		return null;
	}

	protected void onLikeSet(Void nothing) {
		super.onPostExecute(nothing);
		try {

			if (success) {

			}
			else {
				// Only the flag and count are reverted; e.g. a count of 10 goes to 11 before the
				// call and back to 10 after a failure.
				if (!fragment.isMedia) {
					fragment.post.userLikes = false;
					fragment.post.likeCount--;
				}
				else {
					fragment.media.userLikes = false;
					fragment.media.likeCount--;
				}
				fragment.updateLikeCounts();
			}
		}
		catch (Exception ex) {

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.likeButton.setTextColor(Lounge.mTheme.mLightenColor);
		fragment.likeButton.setImageBitmap(fragment.likedIcon);
		if (!fragment.isMedia) {
			fragment.post.userLikes = true;
			fragment.post.likeCount++;
		}
		else {
			fragment.media.userLikes = true;
			fragment.media.likeCount++;
		}
		fragment.updateLikeCounts();
	}

	@Override
	protected Void doInBackground(Long... params) {
		return setLike(params);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		onLikeSet(nothing);
	}
}
