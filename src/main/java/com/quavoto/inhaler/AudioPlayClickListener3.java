/*
 * Starts playback when the play control inside an audio attachment is clicked, without opening the
 * player screen. The control sits two levels below its AudioView, so the grandparent supplies the
 * post and track indexes; other views are ignored and exceptions are swallowed.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewParent;

import com.quavoto.views.AudioView;
import com.perm.kate.api.WallMessage;

class AudioPlayClickListener3 implements View.OnClickListener {
	
	final WallPostAdapter2 adapter;
	
	AudioPlayClickListener3(WallPostAdapter2 parent){
		adapter=parent;
	}

	@Override
	public void onClick(View v) {
		try{
            ViewParent parent=v.getParent().getParent();

            if(parent instanceof AudioView){
                int audioPosition = ((AudioView)parent).getPosition();
                int listPosition = ((AudioView)parent).getPostPosition();
                helper.startAudioService(Lounge.context, ((WallMessage)adapter.posts.get(listPosition)).mAttachments.audios, audioPosition);
            }
		} catch (Exception ex){}
	}

}
