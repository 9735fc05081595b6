/*
 * Starts playback of a wall post's audios when an AudioView itself is clicked, then opens the
 * music player screen in MainFragmentActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.quavoto.views.AudioView;

class AudioOpenListener implements View.OnClickListener {
	final ActivityFeedAdapter owner;
    AudioOpenListener(ActivityFeedAdapter owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		   try {
	    	  if (v instanceof AudioView) {
					int position = ((AudioView)v).getPosition();
					int postPosition=((AudioView)v).getPostPosition();
					// postPosition picks the feed item, which must be a Notification whose
					// feedback is a WallMessage; position is the track index in that post's audio
					// list.
					helper.startAudioService(Lounge.context, ((com.perm.kate.api.WallMessage) ((com.perm.kate.api.Notification) owner.items.get(postPosition)).feedback).mAttachments.audios, position);
					Intent intent = new Intent(owner.activity.getApplicationContext(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
					owner.activity.startActivity(intent);
				}
	    	  
	      } catch (Exception ignored) {}

        }
}
