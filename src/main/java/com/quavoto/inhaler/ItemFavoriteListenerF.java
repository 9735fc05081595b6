package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the user given by item.from_id; owner is only stored.
 */
class ItemFavoriteListenerF implements  View.OnClickListener {
    final ActivityFeedAdapter owner;
	final com.perm.kate.api.Comment item;
	ItemFavoriteListenerF(ActivityFeedAdapter owner,com.perm.kate.api.Comment item) {
        this.owner = owner;
		this.item = item;
    }

    @Override
	public void onClick(View v) {
		helper.launchProfileActivity(Lounge.context, item.from_id);
	}
}
