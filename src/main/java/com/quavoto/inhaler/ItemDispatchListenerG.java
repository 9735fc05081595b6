package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the group given by item.from_id; owner is only stored.
 */
class ItemDispatchListenerG implements  View.OnClickListener {
    final ActivityFeedAdapter owner;
	final com.perm.kate.api.Comment item;
	ItemDispatchListenerG(ActivityFeedAdapter owner,com.perm.kate.api.Comment item) {
        this.owner = owner;
		this.item = item;

    }

	public void onClick(View v) {
		helper.launchGroupActivity(Lounge.context, item.from_id);
	}
}
