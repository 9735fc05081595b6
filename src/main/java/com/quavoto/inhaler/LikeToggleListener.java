/*
 * Opens the author of a wall post: a negative from_id opens the group screen, and any other value
 * opens the profile screen.
 */
package com.quavoto.inhaler;

import android.view.View;

class LikeToggleListener implements View.OnClickListener {
	final ActivityFeedAdapter owner;
    final com.perm.kate.api.WallMessage audio;
    LikeToggleListener(ActivityFeedAdapter owner,com.perm.kate.api.WallMessage audio){
		this.owner = owner;
		this.audio=audio;
	}

	public void onClick(View v) {
	    		// For example, from_id -25 goes to launchGroupActivity, while 25 or 0 goes to
	    		// launchProfileActivity.
	    		if (audio.from_id<0){
					helper.launchGroupActivity(Lounge.context, audio.from_id);
				}else{
					helper.launchProfileActivity(Lounge.context, audio.from_id);
				}

        }
}
