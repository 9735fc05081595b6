package com.quavoto.inhaler;

import android.view.View;

class LikeToggleListener implements View.OnClickListener {
	final ActivityFeedAdapter owner;
    final com.perm.kate.api.bq audio;
    LikeToggleListener(ActivityFeedAdapter owner,com.perm.kate.api.bq audio){
		this.owner = owner;
		this.audio=audio;
	}

	public void onClick(View v) {
	    		// Negative ids open as groups; zero and positive ids open as users.
	    		if (audio.a<0){
					Utils.openGroup(audio.a);
				}else{
					Utils.openUser(audio.a);
				}

        }
}
