package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.Comment;

class OwnerClickListener implements View.OnClickListener {

	final ActivityFeedAdapter adapter;
	final Comment comment;

	OwnerClickListener(ActivityFeedAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	/**
	 * A click only logs the comment's from_id value; comment must be non-null.
	 */
	@Override
	public void onClick(View view) {
		helper.WriteDebug(comment.from_id);	
	}
}
