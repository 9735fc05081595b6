/*
 * A click only logs the stored id; id must be non-null, since longValue() on a null Long throws.
 */
package com.quavoto.inhaler;

import android.view.View;

class PostDeleteClickListener implements View.OnClickListener {
	final ActivityFeedAdapter adapter;
	final Long id;

	PostDeleteClickListener(ActivityFeedAdapter adapter, Long id) {
		this.adapter = adapter;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		helper.WriteDebug(id.longValue());
	}
}
