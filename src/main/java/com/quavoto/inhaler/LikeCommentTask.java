/*
 * Adds a like to one video comment through the fragment's api on a background thread. Back on the
 * UI thread, it marks the comment liked, raises its count and refreshes the adapter.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Comment;

class LikeCommentTask extends AsyncTask<Comment, Void, Void> {

	LikeCommentTask(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	Comment c;
	/**
	 * Starts true and is set false only when addLike throws.
	 */
	Boolean success = true;

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Comment... comments) {
		// Only the first comment passed is used.
		c = comments[0];
		try {
			// The like targets the comment id under the current video's owner, with item type
			// video_comment.
			fragment.api.addLike(Long.valueOf(fragment.video.owner_id), Long.valueOf(c.cid)
                    , "video_comment", null, null);
		} catch (Exception e) {
			helper.WriteError("Can't add like. "+e.getMessage());
			success = false;
		}

		return null;
	}

	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		// Local state changes only after the API call succeeds, so a failed like leaves user_like and like_count as
		// they were.
		if (success)
			try {
				c.user_like = true;
				c.like_count++;
				fragment.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}

	}

}
