/*
 * Starts audio playback when an AudioView itself is clicked, using that view's position in the
 * post or repost audio list. It then opens MainFragmentActivity with a "fragment" extra of 27.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.quavoto.views.AudioView;

class AudioOpenClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	AudioOpenClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		try {
			if (v instanceof AudioView)
			{
				final int position = ((AudioView)v).getPosition();
				
				((AudioView)v).getPostPosition();
				com.perm.kate.api.Attachments attachments;				
							
				// showRepost decides whose attachments hold the audio list that position indexes
				// into.
				if (fragment.showRepost == true)
					attachments = fragment.repost.attachments;
				else
					attachments = fragment.post.attachments;

				helper.startAudioService(Lounge.context, attachments.audios, position);
							
				// The activity opens only after playback has been started; an exception before
				// this point skips it.
				Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
        intent.putExtra("fragment", 27);
        fragment.getActivity().startActivity(intent);

			}
		} 
		catch (Exception e) { }

	}

}
