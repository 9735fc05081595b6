/*
 * Starts audio playback when a view nested two levels inside an AudioView is clicked. The audio
 * list comes from the repost or the post, as the fragment's showRepost flag selects, and the
 * AudioView's position picks the first track.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewParent;

import com.quavoto.views.AudioView;

class AudioClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	AudioClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
try {

	// Only the grandparent is checked, so a click on a view at any other depth does nothing.
	ViewParent parent = v.getParent().getParent();

	if (parent instanceof AudioView)
	{
		int position = ((AudioView)parent).getPosition();
		
		((AudioView)parent).getPostPosition();
		com.perm.kate.api.Attachments attachments;
		
		if (fragment.showRepost == true)
			attachments = fragment.repost.attachments;
		else
			attachments = fragment.post.attachments;

		helper.startAudioService(Lounge.context, attachments.audios, position);
	}
} catch (Exception e) {
	}

	}

}
