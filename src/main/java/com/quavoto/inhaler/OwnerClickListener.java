package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.o;

class OwnerClickListener implements View.OnClickListener {

	final ActivityFeedAdapter adapter;
	final o comment;

	OwnerClickListener(ActivityFeedAdapter adapter, o comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	/**
	 * A click only logs the comment's b_3 value; comment must be non-null.
	 */
	@Override
	public void onClick(View view) {
		Utils.logId(comment.b_3);	
	}
}
