/*
 * Starts playback of a wall post's audio list when a control inside an audio row is clicked,
 * finding the row through the clicked view's grandparent.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewParent;

import com.quavoto.views.AudioView;

class AudioItemClickListener3 implements View.OnClickListener {
	final ActivityFeedAdapter owner;
    AudioItemClickListener3(ActivityFeedAdapter owner){
		this.owner = owner;
	}
	public void onClick(View v) {
		   try {
			   // The click lands on a child two levels below the AudioView, so the grandparent is
			   // what carries the track index and the feed item index.
			   ViewParent parent = v.getParent().getParent();

	    		 if (parent instanceof AudioView) {
					int position = ((AudioView)parent).getPosition();
					int postPosition=((AudioView)parent).getPostPosition();
					helper.startAudioService(Lounge.context, ((com.perm.kate.api.WallMessage) ((com.perm.kate.api.Notification) owner.items.get(postPosition)).feedback).mAttachments.audios, position);
				}
	    	  
	      } catch (Exception ignored) {}

        }
}
